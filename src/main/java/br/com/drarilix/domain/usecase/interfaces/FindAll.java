/*
 * Use-case contract for listing every document in a named collection.
 */
package br.com.drarilix.domain.usecase.interfaces;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface FindAll {
	Optional<List<Map<String, Object>>> execute(String collection) throws Exception;
}
