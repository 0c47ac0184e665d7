/*
 * Builds a single-sheet .xls workbook with jxl and reads sheets back into string grids. The
 * constructor picks the target: an in-memory byte buffer with no argument, or a disk file when one
 * is given. The caller then writes headers with setTitleRow and adds data cells through the sheet
 * from setWritableSheet. Last comes the one finishing call that matches the mode, which writes and
 * closes the workbook. Cell formats are built on first use and cached on the instance. The static
 * getSheet and readSheet open an existing file and copy every cell's text into a two-dimensional
 * array.
 */
package org.briratix.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.read.biff.BiffException;
import jxl.write.DateFormat;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * 需要 jxl.jar
 */
public class ExeclTool {
    /**
     * True when the workbook goes into os rather than to file; it decides which finishing method
     * does the work and which returns null.
     */
    private boolean inMemory;
    private File file;
    private Workbook workBook;
    private WritableWorkbook book;
    private WritableSheet sheet;
    private ByteArrayOutputStream os;


    /**
     * The font and formats below start as null and are built on first request, so every cell given
     * the same format shares one object per ExeclTool instance.
     */
    private WritableFont BlodFont;
    private WritableCellFormat Format_th;
    private WritableCellFormat Format_td;
    private WritableCellFormat Format_num;
    private WritableCellFormat Format_date;
    private WritableCellFormat Format_percent;

    /**
     * In-memory mode: the workbook is built into a byte buffer and read out later through
     * getWritableSheetIn or getWritableSheetFile(File).
     */
    public ExeclTool() throws RowsExceededException, IOException {
        this.file = null;
        this.workBook = null;
        this.book = null;
        this.sheet = null;
        this.inMemory = false;
        this.os = null;
        this.inMemory = true;
        IO_init();
    }

    /**
     * File mode: the workbook is created for the given file at once, but reaches disk only when
     * getWritableSheetFile() is called.
     */
    public ExeclTool(File file) throws RowsExceededException, BiffException, IOException {
        this.file = null;
        this.workBook = null;
        this.book = null;
        this.sheet = null;
        this.inMemory = false;
        this.os = null;
        this.inMemory = false;
        this.file = file;
        init();
    }

    /**
     * Behaves exactly like the one-argument constructor; file2 is never read.
     */
    public ExeclTool(File file, File file2) throws RowsExceededException, BiffException, IOException {
        this.file = null;
        this.workBook = null;
        this.book = null;
        this.sheet = null;
        this.inMemory = false;
        this.os = null;
        this.inMemory = false;
        this.file = file;
        init();
    }

    /**
     * 文件写入初始化
     *
     * @throws BiffException
     * @throws IOException
     * @throws RowsExceededException
     */
    public void init() throws BiffException, IOException, RowsExceededException {
        // Names the single sheet, then sets the default column width and the height of row 0,
        // where setTitleRow puts the headers.
        this.book = Workbook.createWorkbook(this.file);
        this.sheet = this.book.createSheet("第一页", 0);
        this.sheet.getSettings().setDefaultColumnWidth(12);
        this.sheet.setRowView(0, 450);
    }

    /**
     * 流写入初始化
     * @throws IOException
     * @throws RowsExceededException
     */
    public void IO_init() throws IOException, RowsExceededException {
        // A fresh buffer is made on each call; in this mode the sheet is named Sheet1 rather than
        // the file-mode name.
        this.os = new ByteArrayOutputStream();
        this.book = Workbook.createWorkbook(this.os);
        this.sheet = this.book.createSheet("Sheet1", 0);
        this.sheet.getSettings().setDefaultColumnWidth(12);
        this.sheet.setRowView(0, 450);
    }

    /**
     * Returns the live sheet that the title methods write to, so cells added through it end up in
     * the workbook the finishing methods write.
     */
    public WritableSheet setWritableSheet() {
        return this.sheet;
    }

    /**
     * Titles go into row rowNum, from column 0, with the header format. Nothing is written when
     * Check.isValid(titles) is false.
     */
    public void setTitleRow(String[] titles, int rowNum) throws RowsExceededException, WriteException {
        if (Check.isValid(titles)) {
            for (int i = 0; i < titles.length; i++)
                this.sheet.addCell(new Label(i, rowNum, titles[i], F_th()));
        }
    }

    public void setTitleRow(String[] titles) throws RowsExceededException, WriteException {
        setTitleRow(titles, 0);
    }

    /**
     * Titles always go into row 0. widths[i] is applied only while i is inside widths, so with 5
     * titles and 3 widths, columns 3 and 4 keep the default width of 12.
     */
    public void setTitleRow(String[] titles, int[] widths) throws RowsExceededException, WriteException {
        if (Check.isValid(titles)) {
            for (int i = 0; i < titles.length; i++) {
                this.sheet.addCell(new Label(i, 0, titles[i], F_th()));
                if ((widths != null) && (widths.length > 0) && (widths.length > i))
                    this.sheet.setColumnView(i, widths[i]);
            }
        }
    }

    public ByteArrayInputStream getWritableSheetIn() throws IOException, WriteException {
        if (this.inMemory) {
            // The workbook is written and then closed here, so this is the last step of building
            // it.
            this.book.write();
            this.book.close();
            return new ByteArrayInputStream(this.os.toByteArray());
        }
        // File-mode instances get null here.
        return null;
    }

    public File getWritableSheetFile() throws IOException, WriteException {
        if (!this.inMemory) {
            this.book.write();
            this.book.close();
            return this.file;
        }
        return null;
    }

    public File getWritableSheetFile(File file) throws WriteException, IOException {
        if (this.inMemory) {
            // Goes through getWritableSheetIn, which closes the workbook, then copies the bytes to
            // the given file one at a time.
            ByteArrayInputStream _bi = getWritableSheetIn();
            FileOutputStream fo = new FileOutputStream(file);
            int c;
            while ((c = _bi.read()) != -1)
                fo.write(c);
            fo.close();
            _bi.reset();
            return file;
        }
        return null;
    }

    /**
     * Header format: bold 9-point Arial, thin borders on all sides, wrapped text centred both
     * ways.
     */
    public WritableCellFormat F_th() throws WriteException {
        if (this.Format_th == null) {
            if (this.BlodFont == null)
                this.BlodFont = new WritableFont(WritableFont.ARIAL, 9, WritableFont.BOLD);
            this.Format_th = new WritableCellFormat();
            this.Format_th.setBorder(Border.ALL, BorderLineStyle.THIN);
            this.Format_th.setWrap(true);
            this.Format_th.setAlignment(Alignment.CENTRE);
            this.Format_th.setVerticalAlignment(VerticalAlignment.CENTRE);

            this.Format_th.setFont(this.BlodFont);
        }
        return this.Format_th;
    }

    public WritableCellFormat F_td() throws WriteException {
        if (this.Format_td == null) {
            this.Format_td = new WritableCellFormat();
            this.Format_td.setBorder(Border.ALL, BorderLineStyle.THIN);
            this.Format_td.setVerticalAlignment(VerticalAlignment.TOP);
        }
        return this.Format_td;
    }

    public WritableCellFormat F_num() throws WriteException {
        if (this.Format_num == null) {
            // Two fixed decimals with thousands grouping: 1234567.5 shows as 1,234,567.50 and 0.3
            // as 0.30.
            this.Format_num = new WritableCellFormat(new NumberFormat("#,###,###,###,##0.00"));
            this.Format_num.setBorder(Border.ALL, BorderLineStyle.THIN);
        }
        return this.Format_num;
    }

    public WritableCellFormat F_date() throws WriteException {
        if (this.Format_date == null) {
            this.Format_date = new WritableCellFormat(new DateFormat("yyyy-MM-dd"));
            this.Format_date.setBorder(Border.ALL, BorderLineStyle.THIN);
        }
        return this.Format_date;
    }

    public WritableCellFormat F_percent() throws WriteException {
        if (this.Format_percent == null) {
            this.Format_percent = new WritableCellFormat(NumberFormats.PERCENT_FLOAT);
            this.Format_percent.setBorder(Border.ALL, BorderLineStyle.THIN);
        }
        return this.Format_percent;
    }

    public static Sheet getSheet(File file, int sheetIndex)
            throws BiffException, IOException {
        // The sheet index is zero-based.
        return Workbook.getWorkbook(file).getSheet(sheetIndex);
    }

    public static Sheet getSheet(File file) throws BiffException, IOException {
        return getSheet(file, 0);
    }

    public static String[][] readSheet(Sheet sheet) {
        // The grid spans the sheet's used range, so blank cells inside it come back as empty
        // strings. A sheet whose last content is in C2 gives a 2-by-3 array.
        int rows = sheet.getRows();
        int columns = sheet.getColumns();

        String[][] Content = new String[rows][columns];

        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // jxl's getCell takes the column first, then the row.
                Cell cell = sheet.getCell(column, row);
                String contents = cell.getContents();
                if (contents == null) contents = "";
                Content[row][column] = contents;
            }
        }
        return Content;
    }

    /**
     * Demo: writes titles and two data rows to a file, then reads the file back and prints every
     * cell to standard error.
     */
    public static void main(String[] args) throws BiffException, IOException, WriteException {
        File mFile = new File("/home/someuser/Downloads/1.xls");
        ExeclTool mExeclTool = new ExeclTool(mFile);
        String[] titles = {"序号", "客户名称", "简称", "往来类别", "客户性质", "行业分类", "所属地区", "经营范围", "联系方式", "客户地址", "邮编", "传真", "开户行及帐户", "税号", "网址", "客户简介", "客户经理"};
        mExeclTool.setTitleRow(titles);
        List<Map<String, String>> mListMap = new ArrayList<>();
        Map<String, String> mMap = new HashMap<>();
        mMap.put("a","a");
        mMap.put("b","b");
        mListMap.add(mMap);
        mListMap.add(mMap);
        WritableSheet mWritableSheet = mExeclTool.setWritableSheet();
        for (int i = 0; i < mListMap.size(); i++) {
            // Data starts at row i+1 because row 0 holds the titles. The same map is added twice,
            // so both rows show a in column 2.
            mWritableSheet.addCell(new Label(0,i+1,String.valueOf(i+1), new ExeclTool().F_td()));
            mWritableSheet.addCell(new jxl.write.Number(1,i+1,Double.valueOf(i+1), new ExeclTool().F_num()));
            mWritableSheet.addCell(new Label(2,i+1,mListMap.get(i).get("a").toString(), new ExeclTool().F_td()));
        }
        // Writes and closes the workbook; the read below needs the finished file.
        mExeclTool.getWritableSheetFile();

        Sheet sheet = ExeclTool.getSheet(mFile);
        String[][] datas = ExeclTool.readSheet(sheet);
        for (int i = 0; i < datas.length; i++) {
            for (int j = 0; j < datas[i].length; j++) {
                System.err.print(datas[i][j]+" | ");
            }
            System.err.println();
        }

    }
}
