/*
 * Use-case contract for updating a document within a collection.
 */
package br.com.drarilix.domain.usecase.interfaces;

import java.util.Map;
import java.util.Optional;

public interface Update {

	Optional<Boolean> execute(String collection, Map<String, Object> document) throws Exception;
}
