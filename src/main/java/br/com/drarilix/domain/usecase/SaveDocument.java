/*
 * Use case that writes a whole document into a collection. It requires a non-empty collection
 * name, a non-empty map and a non-null "key" entry. These checks run in that order, and only then
 * does it delegate to the repository.
 */
package br.com.drarilix.domain.usecase;

import br.com.drarilix.domain.errors.InvalidCollection;
import br.com.drarilix.domain.errors.InvalidDocument;
import br.com.drarilix.domain.repositories.DocumentRepository;
import br.com.drarilix.domain.usecase.interfaces.Save;

import java.util.Map;
import java.util.Optional;

public class SaveDocument implements Save{
	
	private final DocumentRepository documentRepository;

	public SaveDocument(DocumentRepository documentRepository) {
		this.documentRepository = documentRepository;
	}
	
	@Override
	public Optional<Boolean> execute(String collection, Map<String, Object> document) throws Exception {
		
		if(collection == null || collection.isEmpty())
			throw new InvalidCollection();
		
		if(document == null || document.isEmpty())
			throw new InvalidDocument();
		
		// The key value becomes the document id. With FirebaseDatasource, the map {key: 42, name:
		// "a"} is stored under id "42", and the key field is saved as well.
		if(document.get("key") == null)
			throw new InvalidDocument("Document deve obrigatoriamente ter o atributo [key]");
		
				
		// The Optional returned here is always present when the write succeeds; a failure arrives
		// as an exception instead.
		return documentRepository.save(collection, document);
	}
}
