package org.briratix.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
