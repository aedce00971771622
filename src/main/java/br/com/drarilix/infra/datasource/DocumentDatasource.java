/*
 * Infrastructure contract for a document store that returns plain values. A missing document comes
 * back as null, each write returns a boolean, and every store failure is reported as the checked
 * ErroDatasource.
 */
package br.com.drarilix.infra.datasource;

import br.com.drarilix.domain.errors.ErroDatasource;

import java.util.List;
import java.util.Map;

public interface DocumentDatasource {
	
	List<Map<String, Object>> findAll(String collection) throws ErroDatasource;
	Map<String, Object> findById(String collection, String id) throws ErroDatasource;
	boolean save(String collection, Map<String, Object> document) throws ErroDatasource;
	boolean update(String collection, Map<String, Object> document) throws ErroDatasource;
	
}
