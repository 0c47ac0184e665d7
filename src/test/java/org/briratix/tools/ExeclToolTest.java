package org.briratix.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jxl.write.Label;
import jxl.write.WritableSheet;

public class ExeclToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesAnXlsInMemoryAndReadsItBack() throws Exception {
        ExeclTool tool = new ExeclTool();
        tool.setTitleRow(new String[]{"序号", "客户名称", "金额"}, new int[]{8, 20});
        WritableSheet sheet = tool.setWritableSheet();
        sheet.addCell(new Label(0, 1, "1", tool.F_td()));
        sheet.addCell(new Label(1, 1, "华米", tool.F_td()));
        sheet.addCell(new jxl.write.Number(2, 1, 1234567.5, tool.F_num()));
        File xls = tool.getWritableSheetFile(new File(tmp.getRoot(), "1.xls"));

        String[][] rows = ExeclTool.readSheet(ExeclTool.getSheet(xls));
        assertArrayEquals(new String[]{"序号", "客户名称", "金额"}, rows[0]);
        assertArrayEquals(new String[]{"1", "华米", "1,234,567.50"}, rows[1]);

        String[][] again = new ExeclRead(xls).getArrayData();
        assertEquals("华米", again[1][1]);
        assertEquals(2, again.length);
    }

    @Test
    public void fileModeWritesOnlyWhenAsked() throws Exception {
        File xls = new File(tmp.getRoot(), "f.xls");
        ExeclTool tool = new ExeclTool(xls);
        tool.setTitleRow(new String[]{"a", "b"});
        tool.setTitleRow(new String[]{"c"}, 2);
        tool.setWritableSheet().addCell(new jxl.write.Number(0, 1, 0.125, tool.F_percent()));
        assertEquals(null, tool.getWritableSheetIn());
        assertEquals(xls, tool.getWritableSheetFile());
        String[][] rows = new ExeclRead(xls).getArrayData();
        assertEquals("12.50%", rows[1][0]);
        assertEquals("c", rows[2][0]);
        assertEquals("第一页", new ExeclRead(xls).getSheetNames()[0]);
    }
}
