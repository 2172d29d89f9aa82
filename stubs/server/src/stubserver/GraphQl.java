// Part of the stand-in for the app's own server (see AppServer).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one GraphQL operation (query or mutation, aliases, arguments with variables, nested
 * selections; no fragments) and projects resolved values onto its selections.
 */
public class GraphQl {

    public static class Field {
        public String alias, name;
        public Map<String, Object> args = new LinkedHashMap<>();
        public List<Field> selections;
    }

    private final String src;
    private final Map<String, Object> variables;
    private int pos;

    private GraphQl(String src, Map<String, Object> variables) {
        this.src = src;
        this.variables = variables;
    }

    /** The top-level fields of the document's operation. */
    public static List<Field> parse(String document, Map<String, Object> variables) {
        GraphQl p = new GraphQl(document, variables);
        p.skip();
        if (p.peek() != '{') {
            p.name(); // query | mutation
            p.skip();
            if (p.peek() != '{' && p.peek() != '(') p.name();
            p.skip();
            if (p.peek() == '(') {
                // Variable definitions are skipped unread, so their types and default values are
                // never applied, unlike GraphQL, which checks declared variables and fills in
                // defaults.
                while (p.next() != ')') {
                    if (p.pos >= p.src.length()) throw p.error();
                }
            }
        }
        List<Field> fields = p.selectionSet();
        p.skip();
        if (p.pos < p.src.length()) throw p.error();
        return fields;
    }

    /** Keeps of value only what the selections ask for, under their aliases. */
    @SuppressWarnings("unchecked")
    public static Object project(Object value, List<Field> selections) {
        if (value == null || selections == null) return value;
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) out.add(project(o, selections));
            return out;
        }
        Map<String, Object> map = (Map<String, Object>) value, out = new LinkedHashMap<>();
        // A selected field that the value lacks comes out as null, whereas GraphQL validation
        // refuses a field that the schema does not define.
        for (Field f : selections) out.put(f.alias, project(map.get(f.name), f.selections));
        return out;
    }

    private List<Field> selectionSet() {
        expect('{');
        List<Field> fields = new ArrayList<>();
        while (skip() != '}') {
            Field f = new Field();
            f.name = name();
            if (skip() == ':') {
                pos++;
                skip();
                f.alias = f.name;
                f.name = name();
            } else {
                f.alias = f.name;
            }
            if (skip() == '(') {
                pos++;
                while (skip() != ')') {
                    String key = name();
                    skip();
                    expect(':');
                    f.args.put(key, value());
                }
                pos++;
            }
            // Directives such as @skip or @include are not read: a following '@' makes the next
            // name() throw GRAPHQL_PARSE_FAILED, though GraphQL allows them here.
            if (skip() == '{') f.selections = selectionSet();
            fields.add(f);
        }
        pos++;
        return fields;
    }

    private Object value() {
        char c = skip();
        if (c == '$') {
            pos++;
            // An undeclared or absent variable reads as null here; in GraphQL an undefined
            // variable fails validation.
            return variables.get(name());
        }
        // Only ordinary quoted strings are read: a GraphQL block string, opened by three quotes,
        // ends in a parse error.
        if (c == '"') return string();
        if (c == '{') {
            pos++;
            Map<String, Object> map = new LinkedHashMap<>();
            while (skip() != '}') {
                String key = name();
                skip();
                expect(':');
                map.put(key, value());
            }
            pos++;
            return map;
        }
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (skip() != ']') list.add(value());
            pos++;
            return list;
        }
        if (c == '-' || Character.isDigit(c)) {
            int start = pos++;
            while (pos < src.length() && "0123456789.eE+-".indexOf(src.charAt(pos)) >= 0) pos++;
            String num = src.substring(start, pos);
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : Double.valueOf(num);
        }
        String n = name();
        if (n.equals("true") || n.equals("false")) return Boolean.valueOf(n);
        return n.equals("null") ? null : n; // enum values are kept as their names
    }

    private String string() {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (true) {
            if (pos >= src.length()) throw error();
            char c = src.charAt(pos++);
            if (c == '"') return sb.toString();
            if (c == '\\') {
                char e = src.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(src.substring(pos, pos + 4), 16)); pos += 4; break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
    }

    private String name() {
        int start = pos;
        while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_')) pos++;
        if (start == pos) throw error();
        return src.substring(start, pos);
    }

    /** Skips blanks, commas and comments; returns the next character (0 at the end). */
    private char skip() {
        while (pos < src.length()) {
            char c = src.charAt(pos);
            if (c == '#') {
                while (pos < src.length() && src.charAt(pos) != '\n') pos++;
            } else if (Character.isWhitespace(c) || c == ',' || c == '\uFEFF') {
                pos++;
            } else {
                break;
            }
        }
        return peek();
    }

    private char peek() {
        return pos < src.length() ? src.charAt(pos) : 0;
    }

    private char next() {
        return pos < src.length() ? src.charAt(pos++) : 0;
    }

    private void expect(char c) {
        if (skip() != c) throw error();
        pos++;
    }

    private ApiError error() {
        // The position is a character offset, and the handler sends empty locations, where GraphQL
        // errors normally give line and column.
        return new ApiError("GRAPHQL_PARSE_FAILED", "Syntax Error at " + pos);
    }
}
