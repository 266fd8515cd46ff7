/*
 * Serializes a FormField to a JSON object field by field, handing enum and collection members to
 * the Gson context.
 */
package pl.talrirel.mkm.utils.form;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import pl.talrirel.mkm.utils.FormField;

public class FormFieldJsonSerializer implements JsonSerializer<FormField> {

    @Override
    public JsonElement serialize(FormField field, Type type, JsonSerializationContext context) {

        JsonObject result = new JsonObject();

        result.add("group", context.serialize(field.group));
        result.addProperty("name", field.name);
        result.add("type", context.serialize(field.type));
        result.addProperty("title", field.title);
        result.addProperty("hint", field.hint);
        result.add("values", context.serialize(field.values));
        result.addProperty("required", field.required);
        // For FILE or ARRAY fields holding a value, the value key is left out and
        // serializationPhotoPaths is written instead. Every other field, including FILE or ARRAY
        // with a null value, gets value instead, so readers must check for either key.
        if ((field.type == FormField.FieldType.FILE | field.type == FormField.FieldType.ARRAY) && field.value != null) {
            result.add("serializationPhotoPaths", context.serialize(field.serializationPhotoPaths));
        } else {
            result.add("value", context.serialize(field.value));
        }

        return result;
    }

}
