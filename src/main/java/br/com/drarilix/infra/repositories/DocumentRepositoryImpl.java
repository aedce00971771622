/*
 * Adapts a DocumentDatasource to the domain repository by wrapping its plain results in Optional.
 * Reads turn a null result into Optional.empty. Writes always return a present Optional holding
 * the datasource's boolean. Any ErroDatasource from the datasource is replaced with a fresh one
 * that carries the default message.
 */
package br.com.drarilix.infra.repositories;

import br.com.drarilix.domain.errors.ErroDatasource;
import br.com.drarilix.domain.repositories.DocumentRepository;
import br.com.drarilix.infra.datasource.DocumentDatasource;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class DocumentRepositoryImpl implements DocumentRepository {

	private final DocumentDatasource datasource;

	public DocumentRepositoryImpl(DocumentDatasource datasource) {
		this.datasource = datasource;
	}

	@Override
	public Optional<List<Map<String, Object>>> findAll(String collection) throws ErroDatasource {
		List<Map<String, Object>> list = null;
		try {
			list = datasource.findAll(collection);
		} catch (ErroDatasource ex) {
			// Throwing a new instance drops the datasource's message and cause, so callers see
			// only "Erro no Datasource".
			throw new ErroDatasource();
		}
		// FirebaseDatasource never returns null for a list, so with it this Optional is always
		// present, possibly holding an empty list.
		return list == null ? Optional.empty() : Optional.of(list);
	}

	@Override
	public Optional<Map<String, Object>> findById(String collection, String id) throws Exception {
		Map<String, Object> document = null;
		try {
			document = datasource.findById(collection, id);
		} catch (ErroDatasource e) {
			throw new ErroDatasource();
		}
		// This is the only path in the repository that produces an empty Optional when used with
		// FirebaseDatasource: the document was not found.
		return document == null ? Optional.empty() : Optional.of(document);
	}

	@Override
	public Optional<Boolean> save(String collection, Map<String, Object> document) throws Exception {
		// The false start value is either overwritten by the autoboxed result or abandoned when
		// the catch throws.
		Boolean documentSave = false;
		try {
			documentSave = datasource.save(collection, document);
		} catch (ErroDatasource e) {
			throw new ErroDatasource();
		}

		// Optional.of is safe from null here because the datasource returns a primitive boolean.
		return Optional.of(documentSave);
	}
	
	@Override
	public Optional<Boolean> update(String collection, Map<String, Object> document) throws Exception {
		Boolean documentSave = false;
		try {
			// Same wrapping as save; only the datasource method differs, merge rather than
			// replace.
			documentSave = datasource.update(collection, document);
		} catch (ErroDatasource e) {
			throw new ErroDatasource();
		}

		return Optional.of(documentSave);
	}

}
