/*
 * Domain contract for reading and writing schemaless documents within a named collection.
 * Documents are string-keyed maps. Each result is wrapped in Optional, so a missing value can be
 * reported without returning null.
 */
package br.com.drarilix.domain.repositories;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface DocumentRepository {

	Optional<List<Map<String, Object>>> findAll(String collection) throws Exception;
	Optional<Map<String, Object>> findById(String collection, String id) throws Exception;
	Optional<Boolean> save(String collection, Map<String, Object> document) throws Exception;	
	Optional<Boolean> update(String collection, Map<String, Object> document) throws Exception;

}
