// Stand-in for com.a.a.e, an obfuscated JSON serializer (Gson-like): a(Object) turns an object or a
// list into JSON. Hands on to Gson.
package com.a.a;

import com.google.gson.Gson;

public class e {
    public String a(Object o) {
        return new Gson().toJson(o);
    }
}
