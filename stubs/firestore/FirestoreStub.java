/*
 * Keeps documents in a map ordered by name and answers the three calls in memory.
 */
package firestore;

import com.google.firestore.v1.BatchGetDocumentsRequest;
import com.google.firestore.v1.BatchGetDocumentsResponse;
import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.CommitResponse;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.FirestoreGrpc;
import com.google.firestore.v1.MapValue;
import com.google.firestore.v1.RunQueryRequest;
import com.google.firestore.v1.RunQueryResponse;
import com.google.firestore.v1.Value;
import com.google.firestore.v1.Write;
import com.google.firestore.v1.WriteResult;
import com.google.protobuf.Timestamp;

import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Cloud Firestore server, for local runs and tests: a plain gRPC server on the
 * port of FIRESTORE_EMULATOR_HOST that keeps documents in memory and answers only the calls that
 * the project makes (Commit, BatchGetDocuments, RunQuery).
 */
public class FirestoreStub extends FirestoreGrpc.FirestoreImplBase {

	private final Map<String, Document> documents = new TreeMap<>();

	public static void main(String[] args) throws Exception {
		start().awaitTermination();
	}

	public static Server start() throws IOException {
		String host = System.getenv("FIRESTORE_EMULATOR_HOST");
		int port = Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
		return ServerBuilder.forPort(port).addService(new FirestoreStub()).build().start();
	}

	private static Timestamp now() {
		Instant now = Instant.now();
		return Timestamp.newBuilder().setSeconds(now.getEpochSecond()).setNanos(now.getNano()).build();
	}

	@Override
	public synchronized void commit(CommitRequest request, StreamObserver<CommitResponse> observer) {
		Timestamp time = now();
		CommitResponse.Builder response = CommitResponse.newBuilder().setCommitTime(time);
		// Preconditions and field transforms on a write are ignored here, unlike Firestore, which
		// checks and applies them.
		for (Write write : request.getWritesList()) {
			Document given = write.getUpdate();
			Document stored = documents.get(given.getName());
			Map<String, Value> fields = given.getFieldsMap();
			if (write.hasUpdateMask()) {
				fields = stored == null ? Map.of() : stored.getFieldsMap();
				for (String path : write.getUpdateMask().getFieldPathsList())
					fields = merge(fields, segments(path), given.getFieldsMap());
			}
			documents.put(given.getName(), given.toBuilder().clearFields().putAllFields(fields)
					.setCreateTime(stored == null ? time : stored.getCreateTime()).setUpdateTime(time).build());
			response.addWriteResults(WriteResult.newBuilder().setUpdateTime(time));
		}
		observer.onNext(response.build());
		observer.onCompleted();
	}

	/** Sets the value at the path from the given fields into the stored ones, or removes it there. */
	private static Map<String, Value> merge(Map<String, Value> stored, List<String> path, Map<String, Value> given) {
		Map<String, Value> fields = new HashMap<>(stored);
		String name = path.get(0);
		Value value = given.get(name);
		if (path.size() == 1) {
			if (value == null)
				fields.remove(name);
			else
				fields.put(name, value);
			return fields;
		}
		Map<String, Value> inner = merge(fields.getOrDefault(name, Value.getDefaultInstance()).getMapValue().getFieldsMap(),
				path.subList(1, path.size()), value == null ? Map.of() : value.getMapValue().getFieldsMap());
		fields.put(name, Value.newBuilder().setMapValue(MapValue.newBuilder().putAllFields(inner)).build());
		return fields;
	}

	/** Splits a field path at its dots; a segment in backquotes keeps its dots and escaped characters. */
	private static List<String> segments(String path) {
		List<String> segments = new ArrayList<>();
		StringBuilder segment = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c == '\\')
				segment.append(path.charAt(++i));
			else if (c == '`')
				quoted = !quoted;
			else if (c == '.' && !quoted) {
				segments.add(segment.toString());
				segment.setLength(0);
			} else
				segment.append(c);
		}
		segments.add(segment.toString());
		return segments;
	}

	@Override
	public synchronized void batchGetDocuments(BatchGetDocumentsRequest request,
			StreamObserver<BatchGetDocumentsResponse> observer) {
		Timestamp time = now();
		for (String name : request.getDocumentsList()) {
			BatchGetDocumentsResponse.Builder response = BatchGetDocumentsResponse.newBuilder().setReadTime(time);
			Document document = documents.get(name);
			observer.onNext(document == null ? response.setMissing(name).build() : response.setFound(document).build());
		}
		observer.onCompleted();
	}

	@Override
	public synchronized void runQuery(RunQueryRequest request, StreamObserver<RunQueryResponse> observer) {
		Timestamp time = now();
		// Only the first collection id of the query is used, and filters, ordering and limits are
		// ignored, unlike Firestore, which applies the whole structured query.
		String prefix = request.getParent() + "/" + request.getStructuredQuery().getFrom(0).getCollectionId() + "/";
		for (Document document : documents.values())
			if (document.getName().startsWith(prefix) && document.getName().indexOf('/', prefix.length()) < 0)
				observer.onNext(RunQueryResponse.newBuilder().setDocument(document).setReadTime(time).build());
		// A closing answer with only the read time, which is all there is for an empty collection.
		observer.onNext(RunQueryResponse.newBuilder().setReadTime(time).build());
		observer.onCompleted();
	}
}
