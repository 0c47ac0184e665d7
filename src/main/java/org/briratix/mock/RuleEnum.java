/*
 * Lists seven mock rule syntaxes, each with a numeric id and a sample of its 'name|...' form;
 * AbstactMockRule picks one by inspecting the rule text.
 */
package org.briratix.mock;

public enum RuleEnum {
    r1(1, "'name|min-max': value"),
    r2(2, "'name|count': value"),
    r3(3, "'name|min-max.dmin-dmax': value"),
    r4(4, "'name|min-max.dcount': value"),
    r5(5, "'name|count.dmin-dmax': value"),
    r6(6, "'name|count.dcount': value"),
    r7(7, "'name|+step': value");
    private int id;
    private String describe;

    RuleEnum(int id, String describe) {
        this.id = id;
        this.describe = describe;
    }

    public int getId() {
        return id;
    }

    public static RuleEnum getById(int id) {
        for (RuleEnum e : RuleEnum.values()) {
            if (e.getId() == id) {
                return e;
            }
        }
        // Unknown ids give null rather than a default, so callers must check the result.
        return null;
    }
}
