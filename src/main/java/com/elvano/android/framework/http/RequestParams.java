package com.elvano.android.framework.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request parameters in the order they were added (signatures depend on that order). A POST
 * sends them as a form body, a GET as the query.
 */
public class RequestParams {

    /** One name and value. */
    public static final class NameValue {
        public final String name;
        public final String value;

        NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    private final List<NameValue> bodyParams = new ArrayList<NameValue>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new NameValue(name, value == null ? "" : value));
    }

    public List<NameValue> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }

    /**
     * prefix + "name=value&name=value", values as they were added (callers encode what must be
     * encoded), e.g. toString("?") gives "?a=1&b=2".
     */
    public String toString(String prefix) {
        StringBuilder text = new StringBuilder(prefix == null ? "" : prefix);
        for (int i = 0; i < bodyParams.size(); i++) {
            if (i > 0) {
                text.append('&');
            }
            text.append(bodyParams.get(i).name).append('=').append(bodyParams.get(i).value);
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return toString("?");
    }
}
