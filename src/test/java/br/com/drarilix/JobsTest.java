/*
 * Tests the four document use cases and the program's entry point by wiring SaveDocument,
 * UpdateDocument, FindAllDocuments and FindDocumentById to one DocumentRepositoryImpl over a
 * FirebaseDatasource, so every call goes through the real Firestore client to the stub. The
 * in-memory store is shared by all tests and never cleared, so each test writes to its own
 * collection name (SAVE, UPDATE, ALL, BYID) and does not see the others' documents. The start
 * method must run before any test, because it starts the server and builds the repository.
 */
package br.com.drarilix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.drarilix.configuration.DatabaseConfig;
import br.com.drarilix.domain.errors.InvalidCollection;
import br.com.drarilix.domain.errors.InvalidDocument;
import br.com.drarilix.domain.usecase.FindAllDocuments;
import br.com.drarilix.domain.usecase.FindDocumentById;
import br.com.drarilix.domain.usecase.SaveDocument;
import br.com.drarilix.domain.usecase.UpdateDocument;
import br.com.drarilix.external.firebase.FirebaseDatasource;
import br.com.drarilix.infra.repositories.DocumentRepositoryImpl;
import br.com.drarilix.main.Main;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.firebase.cloud.FirestoreClient;

import firestore.FirestoreStub;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs every job through the project's own chain against the Firestore stand-in of stubs/, which
 * the build points the SDK at with FIRESTORE_EMULATOR_HOST.
 */
class JobsTest {

	/**
	 * Built once in start() and shared by every test, so it must be ready before the first test
	 * runs.
	 */
	private static DocumentRepositoryImpl repository;

	@BeforeAll
	static void start() throws Exception {
		// The server must be listening before the SDK or the child process of Main connects to the
		// port named by FIRESTORE_EMULATOR_HOST.
		FirestoreStub.start();
		// The SDK takes the default app once in a process; Main runs in a process of its own.
		DatabaseConfig.initializeApp();
		repository = new DocumentRepositoryImpl(new FirebaseDatasource(FirestoreClient.getFirestore()));
	}

	@Test
	void jsonToMapJacksonGivesNestedMapsAndLists() throws Exception {
		// Jackson gives Integer for small whole numbers, so the values compare equal to
		// Map.of("b", 1) and List.of(1, 2), and a JSON null keeps its key with a null value.
		Map<String, Object> map = Main.jsonToMapJackson("{\"a\":{\"b\":1},\"c\":[1,2],\"d\":null}");
		assertEquals(Map.of("b", 1), map.get("a"));
		assertEquals(List.of(1, 2), map.get("c"));
		assertTrue(map.containsKey("d"));
		assertThrows(JsonProcessingException.class, () -> Main.jsonToMapJackson("{\"a\":"));
	}

	@Test
	void mainSavesTheAcmesoftLicence() throws Exception {
		// The child process uses the same Java runtime and class path and inherits the
		// environment, so it reaches the stub this process started; its output is read in full
		// before waitFor.
		Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Main.class.getName()).start();
		String[] lines = new String(main.getInputStream().readAllBytes()).trim().split("\n");
		assertEquals(0, main.waitFor());
		// The second-to-last output line must look like a UTC ISO-8601 instant such as
		// 2000-01-01T00:00:00Z, and the last line must be true; the message argument shows the
		// actual line on failure.
		assertTrue(lines[lines.length - 2].matches("\\d{4}-\\d\\d-\\d\\dT.*Z"), lines[lines.length - 2]);
		assertEquals("true", lines[lines.length - 1]);
		// The document id is the text of its key field, here 00000000000, and the stored document
		// has 15 fields including key.
		Map<String, Object> stored = new FindDocumentById(repository).execute("LICENCAS", "00000000000").get();
		assertEquals("ACMESOFT", stored.get("razao_social"));
		assertEquals("00000000000", stored.get("key"));
		assertEquals(15, stored.size());
	}

	@Test
	void saveStoresUnderTheKeyAndReplacesTheDocument() throws Exception {
		SaveDocument save = new SaveDocument(repository);
		assertEquals(Optional.of(true), save.execute("SAVE", Map.of("key", 42, "a", "x", "b", "y")));
		// The integer key 42 becomes the id "42", and Firestore returns whole numbers as Long,
		// hence 42L.
		assertEquals(Map.of("key", 42L, "a", "x", "b", "y"), repository.findById("SAVE", "42").get());
		save.execute("SAVE", Map.of("key", 42, "a", "z"));
		// A second save replaces the whole document, so field b is gone rather than merged.
		assertEquals(Map.of("key", 42L, "a", "z"), repository.findById("SAVE", "42").get());
	}

	@Test
	void updateMergesIntoTheStoredDocument() throws Exception {
		new SaveDocument(repository).execute("UPDATE", Map.of("key", "u", "a", 1, "b", "kept"));
		assertEquals(Optional.of(true), new UpdateDocument(repository).execute("UPDATE", Map.of("key", "u", "a", 2)));
		// Only the fields given to the update change: a goes from 1 to 2 (read back as 2L), while
		// b keeps its stored value.
		assertEquals(Map.of("key", "u", "a", 2L, "b", "kept"), repository.findById("UPDATE", "u").get());
	}

	@Test
	void findAllListsTheCollection() throws Exception {
		SaveDocument save = new SaveDocument(repository);
		save.execute("ALL", Map.of("key", "1"));
		save.execute("ALL", Map.of("key", "2", "a", true));
		FindAllDocuments findAll = new FindAllDocuments(repository);
		// Documents come back ordered by name, so key "1" comes before "2"; a collection with no
		// documents gives an Optional holding an empty list, not an empty Optional.
		assertEquals(Optional.of(List.of(Map.of("key", "1"), Map.of("key", "2", "a", true))), findAll.execute("ALL"));
		assertEquals(Optional.of(List.of()), findAll.execute("NONE"));
	}

	@Test
	void findByIdGivesTheFieldsOrEmpty() throws Exception {
		new SaveDocument(repository).execute("BYID", Map.of("key", "k", "a", "x"));
		FindDocumentById findById = new FindDocumentById(repository);
		assertEquals(Optional.of(Map.of("key", "k", "a", "x")), findById.execute("BYID", "k"));
		assertEquals(Optional.empty(), findById.execute("BYID", "unknown"));
	}

	@Test
	void useCasesCheckCollectionThenIdOrDocumentThenKey() {
		SaveDocument save = new SaveDocument(repository);
		UpdateDocument update = new UpdateDocument(repository);
		FindDocumentById findById = new FindDocumentById(repository);
		// The collection is checked first, so a null or empty collection throws InvalidCollection
		// even when the document or id is null as well.
		assertThrows(InvalidCollection.class, () -> save.execute(null, null));
		assertThrows(InvalidCollection.class, () -> update.execute("", Map.of()));
		assertThrows(InvalidCollection.class, () -> findById.execute("", null));
		assertThrows(InvalidCollection.class, () -> new FindAllDocuments(repository).execute(null));
		// With a valid collection, an empty or null document or an empty id throws
		// InvalidDocument, and a document without a key field gets the fixed message below.
		assertThrows(InvalidDocument.class, () -> save.execute("C", Map.of()));
		assertThrows(InvalidDocument.class, () -> update.execute("C", null));
		assertThrows(InvalidDocument.class, () -> findById.execute("C", ""));
		String withoutKey = "Document deve obrigatoriamente ter o atributo [key]";
		assertEquals(withoutKey, assertThrows(InvalidDocument.class, () -> save.execute("C", Map.of("a", 1))).getMessage());
		assertEquals(withoutKey, assertThrows(InvalidDocument.class, () -> update.execute("C", Map.of("a", 1))).getMessage());
	}
}
