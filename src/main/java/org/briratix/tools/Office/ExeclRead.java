/*
 * Reads Excel workbooks with Apache POI and turns sheets into lists of cell values or printable
 * text. The constructor checks that the file exists, is a regular file and has an xls or xlsx
 * ending. It then parses the file into the workbook held in rwb and records the sheet count.
 * Instance methods hand off to static versions that take a workbook, sheet or stream, so those can
 * be used without a file. The format is picked only by the name ending: xls goes to HSSFWorkbook
 * and xlsx to XSSFWorkbook. close releases the held workbook.
 */
package org.briratix.tools.Office;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.briratix.tools.Check;
import org.briratix.tools.General;

public class ExeclRead {
    private List list = new ArrayList();
    private Workbook rwb = null;
    /**
     * Sheet count captured at construction; getSheetCount() asks the workbook again instead.
     */
    private int sheetCount = 0;
    /**
     * Physical row count of the first sheet, filled only by the private setwh().
     */
    private int rsRows = 0;
    private File filePath;

    private static final String EXCEL_XLS = "xls";
    private static final String EXCEL_XLSX = "xlsx";

    //传值,读取
    public ExeclRead(File filePath) throws Exception {
        // The path must be stored before readExcel, because every step there reads this.filePath.
        this.filePath = filePath;
        readExcel();
    }
    //读取文件，返回属性
    private void readExcel() throws Exception {
        // Validation runs first, so a missing or non-Excel file fails before any stream is opened.
        checkExcelVaild();
        this.rwb = this.getWorkbok();
        this.sheetCount = this.getSheetCount(rwb);
    }


    //检查文件是否合法
    public void checkExcelVaild() throws Exception {
        checkExcelVaild(this.filePath);
    }

    //获取文件工作薄
    public Workbook getWorkbok() throws IOException {
        return getWorkbok(this.filePath);
    }

    //获取表单总数
    public int getSheetCount(){
        return this.rwb.getNumberOfSheets();
    }

    // 获取指定页
    public Sheet getSheet(int index){
        return this.rwb.getSheetAt(index);
    }
    public Sheet getSheet(String sheetName){
        return this.rwb.getSheet(sheetName);
    }
    public Sheet getDefaultSheet(){
        return this.rwb.getSheetAt(0);
    }

    //检测第一页的行数，记录最大行数
    private void setwh(){
        Sheet sheet = this.getSheet(0);
        this.rsRows = this.setwh(sheet);
    }

    //返回该表格的所有数据
    public List<List<Object>> getData(){
        return getData(getDefaultSheet());
    }

    /**
     * Counts only rows that physically exist in the sheet. If just rows 0 and 9 were written, this
     * returns 2, not 10.
     */
    public static int setwh(Sheet sheet){
        return sheet.getPhysicalNumberOfRows();
    }





    //检查文件是否合法 静态版
    public static void checkExcelVaild(File file) throws Exception {
        if (!file.exists()) {
            throw new Exception("文件不存在");
        }
        // A directory named data.xls fails here because it is not a regular file.
        if (!(file.isFile() && (file.getName().endsWith(EXCEL_XLS) || file.getName().endsWith(EXCEL_XLSX)))) {
            throw new Exception("文件不是Excel");
        }
    }

    //返回解析工作数
    public static Workbook getWorkbok(File file) throws IOException{
        // The stream is opened before the ending is tested. If neither ending matches, wb stays
        // null and null is returned, after the finally block closes the stream.
        InputStream is = new FileInputStream(file);
        Workbook wb = null;
        try {
            if(file.getName().endsWith(EXCEL_XLS)){
                wb = new HSSFWorkbook(is);
            }else if(file.getName().endsWith(EXCEL_XLSX)){
                wb = new XSSFWorkbook(is);
            }
        } finally {
            // A close failure is only printed, so it never replaces a parsed workbook or a parse
            // exception already being thrown.
            try{ is.close();}catch (Exception e){e.printStackTrace(); }
        }
        return wb;
    }

    //返回解析工作数
    public static Workbook getWorkbok(InputStream is ,String name) throws IOException{
        // The stream is closed here only after a successful parse; if a workbook constructor
        // throws, the caller's stream is left open.
        Workbook wb = null;
        if(name.endsWith(EXCEL_XLS)){
            wb = new HSSFWorkbook(is);
        }else if(name.endsWith(EXCEL_XLSX)){
            wb = new XSSFWorkbook(is);
        }
        try{ is.close();}catch (Exception e){e.printStackTrace(); }
        return wb;
    }

    //获取表单总数
    public static int getSheetCount(Workbook wb){
        return wb.getNumberOfSheets();
    }

    // 获取指定页
    public static Sheet getSheet(Workbook wb ,int index){
        return wb.getSheetAt(index);
    }
    public static Sheet getSheet(Workbook wb ,String sheetName){
        return wb.getSheet(sheetName);
    }
    public static Sheet getDefaultSheet(Workbook wb ){
        return wb.getSheetAt(0);
    }




    //返回该表格的所有数据
    public static List<List<Object>> getData(Sheet rs){
        // Each row present in the sheet becomes one inner list, with one entry per column index
        // from 0 up to the row's last cell number. Missing rows are skipped, so a list position
        // need not equal the row number. A row with cells only in columns A and C has a last cell
        // number of 3, giving [A, null, C]. A row with no cells gives -1, so its list is empty.
        List<List<Object>> list = new ArrayList<List<Object>>();
        // 遍历每个数据行
        Iterator<Row> it = rs.iterator();
        while (it.hasNext()) {
            List<Object> list1 = new ArrayList<Object>();
            Row row = it.next();
            short lastCell = row.getLastCellNum();
            for (int i = 0; i < lastCell; i++) {
                // A cell missing from the row (a gap) reads as blank, so its value is null.
                Cell cell = row.getCell(i, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                Object value = getValue(cell);
                list1.add(value);
            }
            list.add(list1);
        }
        return list;
    }
    // 关闭文件
    public void close(){
        try {
            this.rwb.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //打印这一页
    public static String print(Sheet sheet){
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Row> it = sheet.iterator();
        while (it.hasNext()) {
            Row row = it.next();
            // The zero-based row number is passed to General.stringCover with a space filler and
            // width 5, which gives a label column for the printout.
            stringBuilder.append(General.stringCover(String.valueOf( row.getRowNum() )," ",5,false));
            stringBuilder.append("  ");
            // Unlike getData, this walks only the cells that exist, so gaps are not printed and
            // columns of different rows may not line up.
            Iterator iterator2 = row.iterator();
            while (iterator2.hasNext()){
                Cell cell = (Cell)iterator2.next();
                stringBuilder.append("| ");
                // A null value from getValue prints as the text "null".
                stringBuilder.append(General.stringCover(String.valueOf(getValue(cell)),10));
            }
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }
    //打印全部
    public String printAll(){
        StringBuilder stringBuilder = new StringBuilder();
        // The loop asks for the live sheet count each time, not the count stored at construction.
        for (int i = 0; i < this.getSheetCount(); i++) {
            Sheet sheet = this.getSheet(i);
            stringBuilder.append(i);
            stringBuilder.append(" : [");
            stringBuilder.append(sheet.getSheetName());
            stringBuilder.append("] :\n");
            stringBuilder.append(print(sheet));
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }



    // 获取值
    private static Object getValue(Cell cell) {
        // Formula and blank cells fall to the default branch and yield null. Numeric cells, dates
        // included, come back as Double. Error cells yield POI's byte error code.
        Object object = null;
        switch (cell.getCellTypeEnum()) {
            case BOOLEAN:
                object = cell.getBooleanCellValue();
                break;
            case ERROR:
                object = cell.getErrorCellValue();
                break;
            case NUMERIC:
                object = cell.getNumericCellValue();
                break;
            case STRING:
                object = cell.getStringCellValue();
                break;
            default:
                break;
        }
        return object;
    }

    //---格式转换


    public static Date numberToDate( double d ){
        // Converts an Excel serial day number through POI; the fractional part is the time of day,
        // so a value ending in .5 is noon.
        return HSSFDateUtil.getJavaDate(d);
    }
    public static String getStringVal(Cell cell){
        // Returns null when Check.isValid rejects the cell, and also for error, formula and blank
        // cells. A numeric 3 becomes "3.0" through String.valueOf(double).
        if ( Check.isValid(cell) ){
            switch ( cell.getCellTypeEnum() ) {
                case BOOLEAN:
                    return String.valueOf(cell.getBooleanCellValue());
                case ERROR:
                    return null;
                case NUMERIC:
                    return String.valueOf(cell.getNumericCellValue());
                case STRING:
                    return String.valueOf(cell.getStringCellValue());
                default:
                    return null;
            }
        }else{
            return null;
        }
    }

    // 获取有多少格子
    public static int getPhysicalNumberOfCells(Row row){
        // Any exception, for example from a null row, is reported as 0 cells.
        try {
            return row.getPhysicalNumberOfCells();
        }catch (Exception e){
            return 0;
        }
    }


}
