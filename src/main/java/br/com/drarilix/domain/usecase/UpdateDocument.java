/*
 * Use case for a partial update of an existing document. It checks the collection name and the map
 * in the same way as a save, including the required "key" entry, then delegates to the
 * repository's update.
 */
package br.com.drarilix.domain.usecase;

import br.com.drarilix.domain.errors.InvalidCollection;
import br.com.drarilix.domain.errors.InvalidDocument;
import br.com.drarilix.domain.repositories.DocumentRepository;
import br.com.drarilix.domain.usecase.interfaces.Update;

import java.util.Map;
import java.util.Optional;

public class UpdateDocument implements Update {

	private final DocumentRepository documentRepository;

	public UpdateDocument(DocumentRepository documentRepository) {
		this.documentRepository = documentRepository;
	}

	@Override
	public Optional<Boolean> execute(String collection, Map<String, Object> document) throws Exception {
		if (collection == null || collection.isEmpty())
			throw new InvalidCollection();

		if (document == null || document.isEmpty())
			throw new InvalidDocument();
		
		// The key selects the target document. With FirebaseDatasource, fields missing from this
		// map keep their stored values, and a key with no existing document creates one.
		if(document.get("key") == null)
			throw new InvalidDocument("Document deve obrigatoriamente ter o atributo [key]");

		// The result is true on success; failures surface as ErroDatasource, not as false.
		return documentRepository.update(collection, document);
	}

}
