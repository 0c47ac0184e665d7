package org.briratix.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import org.briratix.annotations.ApiReturn;
import org.briratix.annotations.mock.Mock;
import org.briratix.tools.General;
import org.junit.Test;

public class MockTest {

    public static class UserApi {
        @ApiReturn(key = "code", name = "invite code", valueType = String.class,
                mock = @Mock(name = MockName.RegExp, rule = "2", value = "[a-c]{3}\\d"))
        @ApiReturn(key = "name", name = "user name", valueType = String.class,
                mock = @Mock(name = MockName.FullNameChinese, rule = "1"))
        @ApiReturn(key = "age", name = "age", valueType = Integer.class)
        public String detail() {
            return null;
        }
    }

    @Test
    public void renderCollectsTheMocksThatTheFactoryFills() {
        Map<String, Object> mocks = new MockRender(UserApi.class, "detail").generate();
        assertEquals(2, mocks.size());

        Mock code = (Mock) mocks.get("code");
        Object value = SimpleMockFactory.init(new MockField(code.name(), code.rule(), code.value())).generateMockData();
        assertTrue(value.toString(), value.toString().matches("([a-c]{3}[0-9]){2}"));

        Mock name = (Mock) mocks.get("name");
        String fullName = (String) SimpleMockFactory.init(new MockField(name.name(), name.rule(), name.value())).generateMockData();
        assertTrue(fullName, Arrays.stream(General.Surname).anyMatch(s -> fullName.startsWith(s)
                && fullName.length() - s.length() >= 1 && fullName.length() - s.length() <= 2));
    }

    private static Object mock(String name, String rule, Object value) {
        return SimpleMockFactory.init(new MockField(name, rule, value)).generateMockData();
    }

    @Test
    public void eachNamedRuleComputesFromItsRuleAndValue() {
        assertEquals("ababab", mock(MockName.String, "3", "ab"));
        String s = (String) mock(MockName.String, "1-2", "ab");
        assertTrue(s, s.equals("ab") || s.equals("abab"));
        assertEquals(Arrays.asList("x", "x", "x"), mock(MockName.Array, "3", "x"));
        assertEquals(new BigDecimal("7"), mock(MockName.Number, "+2", "5"));
        BigDecimal n = (BigDecimal) mock(MockName.Number, "1-10.2-4", "0");
        assertTrue(n.toString(), n.intValue() >= 1 && n.intValue() <= 10 && n.scale() >= 2 && n.scale() <= 4);
        Map<?, ?> picked = (Map<?, ?>) mock(MockName.Object, "2", "{\"a\":1,\"b\":2,\"c\":3}");
        assertEquals(2, picked.size());
        assertTrue(picked.toString(), picked.entrySet().stream().allMatch(e -> (int) e.getValue() == "_abc".indexOf((String) e.getKey())));
        // "1-3": the value true a quarter of the time; 400 draws land in 40-160 all but once in 10^8.
        int trues = 0;
        for (int i = 0; i < 400; i++) {
            trues += (Boolean) mock(MockName.Boolean, "1-3", true) ? 1 : 0;
        }
        assertTrue("" + trues, trues > 40 && trues < 160);
    }

    @Test
    public void ruleStringsFollowRuleEnum() {
        String[][] cases = {{"1-10", "r1"}, {"5", "r2"}, {"1-10.2-4", "r3"}, {"1-10.3", "r4"},
                {"3.1-5", "r5"}, {"3.2", "r6"}, {"+1", "r7"}};
        for (String[] c : cases) {
            AbstactMockRule rule = SimpleMockFactory.init(new MockField(MockName.String, c[0], null));
            assertEquals(c[0], RuleEnum.valueOf(c[1]), rule.ruleType);
        }
        // A rule left empty has no type, and the typed rules then give nothing.
        assertNull(SimpleMockFactory.init(new MockField(MockName.FullNameChinese, "", null)).generateMockData());
        // RegExp fills only a plain count.
        assertNull(SimpleMockFactory.init(new MockField(MockName.RegExp, "1-3", "a")).generateMockData());
        // A name without a rule class gives no generator.
        assertNull(SimpleMockFactory.init(new MockField("Nothing", "1", null)));
    }
}
