/*
 * Use case that lists every document in a collection. It rejects a null or empty collection name
 * with InvalidCollection, then hands the request to the repository unchanged.
 */
package br.com.drarilix.domain.usecase;

import br.com.drarilix.domain.errors.InvalidCollection;
import br.com.drarilix.domain.repositories.DocumentRepository;
import br.com.drarilix.domain.usecase.interfaces.FindAll;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FindAllDocuments implements FindAll{
	
	private final DocumentRepository documentRepository;
		
	public FindAllDocuments(DocumentRepository documentRepository) {
		this.documentRepository = documentRepository; 
	}

	@Override
	public Optional<List<Map<String, Object>>> execute(String collection) throws Exception {
		// Validation runs before the repository is touched, so an empty name never reaches the
		// datasource.
		if(collection == null || collection.isEmpty())
			throw new InvalidCollection();
					
		return documentRepository.findAll(collection);
	}
}
