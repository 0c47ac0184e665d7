/*
 * Reads an Excel workbook with the jxl library and returns a sheet's cell contents as a grid of
 * strings. The constructor loads the workbook at once. If loading fails, it prints the stack trace
 * and rwb stays null, so every sheet accessor relies on a successful load.
 */
package org.briratix.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ExeclRead {
    private List list = new ArrayList();

    private Workbook rwb = null;

    private int rsColumns = 0;

    private int rsRows = 0;

    private File filePath;

    public ExeclRead(File filePath) {
        super();
        this.filePath = filePath;
        try {
            readExcel();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
        }
    }

    private void readExcel() throws IOException, BiffException {
        InputStream is = new FileInputStream(this.filePath);
        try {
            // The stream is closed in finally whether or not parsing succeeds.
            rwb = Workbook.getWorkbook(is);
        } finally {
            is.close();
        }
    }

    private void setwh(Sheet sheet) {
        // rsColumns and rsRows are overwritten on each call, so they describe only the sheet most
        // recently passed to getArrayData.
        rsColumns = sheet.getColumns();
        rsRows = sheet.getRows();
    }

    public Sheet getSheet(int sheet) {
        return rwb.getSheet(sheet);
    }

    public Sheet getSheet(String sheet) {
        return rwb.getSheet(sheet);
    }

    public String[] getSheetNames() {
        return rwb.getSheetNames();
    }

    public int getSheetLength() {
        return this.getSheetNames().length;
    }

    public Sheet getDefaultSheet() {
        return this.getSheet(0);
    }

    public String[][] getArrayData() {
        return getArrayData(this.getDefaultSheet());
    }

    public String[][] getArrayData(Sheet sheet) {
        setwh(sheet);
        int[] array = { this.rsRows, this.rsColumns };
        // Same as new String[rsRows][rsColumns].
        String[][] result = (String[][]) Array.newInstance(String.class, array);

        for (int i = 0; i < this.rsRows; i++) {
            for (int j = 0; j < this.rsColumns; j++) {
                // jxl takes the column first and then the row, so for a sheet of 3 rows and 2
                // columns, result[2][1] holds the contents of cell B3.
                Cell cell1 = sheet.getCell(j, i);
                String cj = cell1.getContents();
                result[i][j] = cj;
            }
        }
        return result;
    }
    public static void main(String args[]) throws BiffException, IOException {
    }
}
