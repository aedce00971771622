/*
 * Use-case contract for fetching one document by collection and id.
 */
package br.com.drarilix.domain.usecase.interfaces;

import java.util.Map;
import java.util.Optional;

public interface FindById {

	Optional<Map<String, Object>> execute(String collection, String id) throws Exception;
}
