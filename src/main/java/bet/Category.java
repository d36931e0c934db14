/*
 * Models one event category parsed from JSON through the nested Gson deserializer, which reads
 * name, gid, id and matches but never sets eng_name, regiao or code, so those stay null after
 * parsing. Each match element is handed back to the Gson context, so Match parsing follows
 * whatever Gson setup the caller registered. After parsing, matches is a list only when the JSON
 * holds an array or an object under that key; otherwise it stays null, which callers must check.
 */
package bet;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Category {
    private String name;
    private String gid;
    private String id;
    private List<Match> matches;
    private String eng_name;
    private String regiao;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Match> getMatches() {
        return matches;
    }

    public void setMatches(List<Match> matches) {
        this.matches = matches;
    }

    public String getEng_name() {
        return eng_name;
    }

    public void setEng_name(String eng_name) {
        this.eng_name = eng_name;
    }

    public String getRegiao() {
        return regiao;
    }

    public void setRegiao(String regiao) {
        this.regiao = regiao;
    }

    public static class CategoryDeserializer implements JsonDeserializer<Category> {
        @Override
        public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            Category category = new Category();

            // A missing key or a JSON null gives null here rather than an exception.
            category.setName(jsonObject.has("name") && !jsonObject.get("name").isJsonNull() ? jsonObject.get("name").getAsString() : null);
            category.setGid(jsonObject.has("gid") && !jsonObject.get("gid").isJsonNull() ? jsonObject.get("gid").getAsString() : null);
            // getAsString also accepts a JSON number, so an id of 42 is stored as the string "42".
            category.setId(jsonObject.has("id") && !jsonObject.get("id").isJsonNull() ? jsonObject.get("id").getAsString() : null);

            // get returns null for an absent key; a JSON null, string or number passes this check
            // but matches neither branch below, so matches is left null.
            JsonElement matchesElement = jsonObject.get("matches");
            if (matchesElement != null) {
                if (matchesElement.isJsonArray()) {
                    // Se "matches" for um array JSON
                    List<Match> matches = new ArrayList<>();
                    // An empty array gives an empty list, not null, so an empty array and a
                    // missing key end up different here.
                    for (JsonElement matchElement : matchesElement.getAsJsonArray()) {
                        Match match = context.deserialize(matchElement, Match.class);
                        matches.add(match);
                    }
                    category.setMatches(matches);
                } else if (matchesElement.isJsonObject()) {
                    // Se "matches" for um objeto JSON
                    Match match = context.deserialize(matchesElement, Match.class);
                    // A single object is wrapped in a one-element list so callers get the same
                    // List shape as for an array.
                    List<Match> matches = new ArrayList<>();
                    matches.add(match);
                    category.setMatches(matches);
                }
            }

            return category;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
