package org.briratix.tools.Office;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExeclReadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void fill(Workbook wb) {
        Sheet sheet = wb.createSheet("成绩");
        Row head = sheet.createRow(0);
        head.createCell(0).setCellValue("name");
        head.createCell(1).setCellValue("score");
        head.createCell(2).setCellValue("pass");
        Row row = sheet.createRow(1);
        row.createCell(0).setCellValue("li");
        // column 1 left empty: a gap in the row
        row.createCell(2).setCellValue(true);
        Row row2 = sheet.createRow(2);
        row2.createCell(0).setCellValue("wang");
        row2.createCell(1).setCellValue(92.5);
    }

    @Test
    public void savesAnXlsxAndReadsItsRowsWithGaps() throws Exception {
        ExeclTools tools = new ExeclTools();
        fill(tools.getRwb());
        File xlsx = new File(tmp.getRoot(), "s.xlsx");
        assertTrue(tools.saveFile(xlsx));

        ExeclRead read = new ExeclRead(xlsx);
        List<List<Object>> data = read.getData();
        assertEquals(Arrays.asList("name", "score", "pass"), data.get(0));
        assertEquals(Arrays.asList("li", null, true), data.get(1));
        assertEquals(Arrays.asList("wang", 92.5), data.get(2));
        String all = read.printAll();
        assertTrue(all, all.startsWith("0 : [成绩] :\n"));
        assertTrue(all, all.contains("| wang"));
        read.close();
    }

    @Test
    public void readsAnXlsFromBytesAndRejectsOtherFiles() throws Exception {
        Workbook hssf = new HSSFWorkbook();
        fill(hssf);
        byte[] bytes = new ExeclTools(hssf).saveBytes();
        Workbook wb = ExeclRead.getWorkbok(new ByteArrayInputStream(bytes), "up.xls");
        List<List<Object>> data = ExeclRead.getData(ExeclRead.getDefaultSheet(wb));
        assertEquals("wang", data.get(2).get(0));
        assertEquals("92.5", ExeclRead.getStringVal(wb.getSheetAt(0).getRow(2).getCell(1)));

        File txt = tmp.newFile("a.txt");
        try {
            new ExeclRead(txt);
            fail();
        } catch (Exception e) {
            assertEquals("文件不是Excel", e.getMessage());
        }
    }
}
