/*
 * Use-case contract for writing a whole document into a collection.
 */
package br.com.drarilix.domain.usecase.interfaces;

import java.util.Map;
import java.util.Optional;

public interface Save {
	Optional<Boolean> execute(String collection, Map<String, Object> document) throws Exception;
}
