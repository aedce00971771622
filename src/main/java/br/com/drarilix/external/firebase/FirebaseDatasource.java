/*
 * Implements the document datasource on a Firestore client supplied by the caller. Each call
 * builds a collection or document reference and blocks on the returned ApiFuture, so it runs
 * synchronously on the calling thread. Reads return raw field maps: a list for a collection, or
 * null when a document is absent. Writes use the map's "key" entry as the document id, either
 * replacing the document or merging into it. Interruption and execution failures are converted
 * into ErroDatasource.
 */
package br.com.drarilix.external.firebase;

import br.com.drarilix.domain.errors.ErroDatasource;
import br.com.drarilix.infra.datasource.DocumentDatasource;

import com.google.api.core.ApiFuture;
import com.google.cloud.firestore.DocumentReference;
import com.google.cloud.firestore.DocumentSnapshot;
import com.google.cloud.firestore.Firestore;
import com.google.cloud.firestore.QueryDocumentSnapshot;
import com.google.cloud.firestore.QuerySnapshot;
import com.google.cloud.firestore.SetOptions;
import com.google.cloud.firestore.WriteResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

public class FirebaseDatasource implements DocumentDatasource{

	private final Firestore firestore;

	public FirebaseDatasource(Firestore firestore) {
		this.firestore = firestore;
	}	
	
	@Override
	public List<Map<String, Object>> findAll(String collection) throws ErroDatasource { 
		try {
		    ApiFuture<QuerySnapshot> query = firestore.collection(collection).get();
		    // query.get() blocks on response
		    QuerySnapshot querySnapshot = query.get();
		    
		    List<QueryDocumentSnapshot> documents = querySnapshot.getDocuments();
		    
		    // A QueryDocumentSnapshot always has data, so the list holds one map per document; it
		    // is empty, not null, when the collection has no documents.
		    return documents.stream().map(document -> document.getData()).collect(Collectors.toList());
		    
		} catch (InterruptedException | ExecutionException ex) {			
			// The cause is not attached, so only the default "Erro no Datasource" message reaches
			// the caller.
			throw new ErroDatasource();
		}
		
		
	}
	

	@Override
	public Map<String, Object> findById(String collection, String id) throws ErroDatasource {
		// Null stands for "no such document" and is turned into an empty Optional by the
		// repository.
		Map<String, Object> document = null;
		try {
			ApiFuture<DocumentSnapshot> future = 
					firestore.collection(collection).document(id).get();
			DocumentSnapshot documentSnapshot = future.get();
			// A snapshot for a missing id is still returned successfully, so this check is what
			// separates "absent" from "found".
			if (documentSnapshot.exists()) {
			  document = documentSnapshot.getData();			 
			}
		} catch (InterruptedException | ExecutionException e) {		
			throw new ErroDatasource();
		}
		
		return document;
	}

	@Override
	public boolean save(String collection, Map<String, Object> document) throws ErroDatasource {
		
		// The id is the key value's toString, so key 7 and key "7" address the same document. A
		// null key throws NullPointerException here, which is why the use cases reject it
		// beforehand.
		DocumentReference docRef = firestore.collection(collection).document(document.get("key").toString());
				
		// Without merge options, set replaces every stored field with the given map and creates
		// the document if it is absent.
		ApiFuture<WriteResult> result = docRef.set(document);
		try {
			// Blocking on get waits until the write commits; the printed value is the server's
			// update timestamp.
			System.out.println(result.get().getUpdateTime());			
		}   catch (InterruptedException | ExecutionException ex) {
			// Unlike the read paths, the write paths keep the underlying failure's message.
			throw new ErroDatasource(ex.getMessage());
		}
		// Reached only after get has returned, so the future is complete and this is always true.
		return result.isDone();
	}

	@Override
	public boolean update(String collection, Map<String, Object> document) throws ErroDatasource {
		
		
		// The same key-to-id rule as in save applies, so an update and a save with equal keys
		// target the same document.
		DocumentReference docRef = firestore.collection(collection).document(document.get("key").toString());
				
		// merge keeps the fields that are not present in the given document
		ApiFuture<WriteResult> result = docRef.set(document, SetOptions.merge());
		try {
			// This blocks until the merge commits, so the isDone check below is always true.
			System.out.println(result.get().getUpdateTime());			
		}   catch (InterruptedException | ExecutionException ex) {
			throw new ErroDatasource(ex.getMessage());
		}
		return result.isDone();
	}

}
