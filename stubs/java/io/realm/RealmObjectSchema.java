// Stand-in for Realm's io.realm.RealmObjectSchema: records fields and their attributes.
package io.realm;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {
    private final String mClassName;
    private final Map<String, Class<?>> mFields = new LinkedHashMap<>();
    private final Map<String, Set<FieldAttribute>> mAttributes = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        mClassName = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (mFields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + mClassName + "': " + fieldName);
        }
        mFields.put(fieldName, fieldType);
        Set<FieldAttribute> set = EnumSet.noneOf(FieldAttribute.class);
        set.addAll(Arrays.asList(attributes));
        mAttributes.put(fieldName, set);
        return this;
    }
}
