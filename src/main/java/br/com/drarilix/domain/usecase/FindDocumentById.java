/*
 * Use case that fetches one document by id. It first checks that the collection name and the id
 * are both non-empty, then delegates to the repository.
 */
package br.com.drarilix.domain.usecase;

import br.com.drarilix.domain.errors.InvalidCollection;
import br.com.drarilix.domain.errors.InvalidDocument;
import br.com.drarilix.domain.repositories.DocumentRepository;
import br.com.drarilix.domain.usecase.interfaces.FindById;

import java.util.Map;
import java.util.Optional;

public class FindDocumentById implements FindById{

	private final DocumentRepository documentRepository;
	
	public FindDocumentById(DocumentRepository documentRepository) {
		this.documentRepository = documentRepository;
	}

	@Override
	public Optional<Map<String, Object>> execute(String collection, String id) throws Exception {
		
		if(collection == null || collection.isEmpty())
			throw new InvalidCollection();
		
		// The collection is checked first, so when both arguments are empty the caller gets
		// InvalidCollection rather than InvalidDocument.
		if(id == null || id.isEmpty())
			throw new InvalidDocument();
		
		// With DocumentRepositoryImpl over FirebaseDatasource, an id with no stored document
		// yields an empty Optional rather than an exception.
		return documentRepository.findById(collection, id);
	}

	
}
