/*
 * Builds one licence record as a flat string-keyed map and hands it, under the name "LICENCAS", to
 * the save method of a FirebaseDatasource that wraps the default Firestore client, then prints
 * what save returns. A separate helper parses a JSON string into a HashMap with Jackson.
 */
package br.com.drarilix.main;

import br.com.drarilix.configuration.DatabaseConfig;
import br.com.drarilix.external.firebase.FirebaseDatasource;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.cloud.firestore.Firestore;
import com.google.firebase.cloud.FirestoreClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main {

    public static void main(String[] args) throws Exception {

        // Must run before getFirestore, which reads the default Firebase app and fails if no app
        // has been initialized.
        DatabaseConfig.initializeApp();
        Firestore firestore = FirestoreClient.getFirestore();
        FirebaseDatasource base = new FirebaseDatasource(firestore);

        List<Map<String, Object>> subLicencas = new ArrayList<>();
        Map<String, Object> sublicencaNFe = new HashMap<>();
        sublicencaNFe.put("status", true);
        sublicencaNFe.put("tipo", "NFE");

        Map<String, Object> sublicencaNFCe = new HashMap<>();
        sublicencaNFCe.put("status", true);
        sublicencaNFCe.put("tipo", "NFCE");

        Map<String, Object> sublicencaSPED = new HashMap<>();
        sublicencaSPED.put("status", true);
        sublicencaSPED.put("tipo", "SPED");

        subLicencas.add(sublicencaNFe);
        subLicencas.add(sublicencaNFCe);
        subLicencas.add(sublicencaSPED);

        Map<String, Object> registro = new HashMap<>();

        registro.put("key","00000000000");
        registro.put("razao_social","ACMESOFT");
        registro.put("nome_fantasia","ACMESOFT");
        registro.put("cnpj","00000000000000");
        // Empty values such as cpf and telefone still put their keys into the saved map.
        registro.put("cpf","");
        registro.put("responsavel","ACMESOFT");
        registro.put("rua","RUA EXEMPLO");
        registro.put("uf","PB");
        registro.put("cidade","CIDADE EXEMPLO");
        registro.put("telefone","");
        registro.put("usuario","acmesoft");
        registro.put("senha","<PASSWORD>");
        registro.put("email","suporte@acmesoft.example");
        registro.put("data_registro","02/04/2022");
        registro.put("status","ATIVO");
        // The printed value is whatever save returns.
        System.out.println(base.save("LICENCAS",registro));


    }


    /**
     * Nested JSON objects come back as LinkedHashMap and arrays as ArrayList; malformed input
     * throws JsonProcessingException.
     */
    public static HashMap<String, Object> jsonToMapJackson(String json) throws JsonProcessingException {
        ObjectMapper objectMapper = new ObjectMapper();
        HashMap<String, Object> jsonMap = objectMapper.readValue(json, HashMap.class);
        return jsonMap;
    }
}
