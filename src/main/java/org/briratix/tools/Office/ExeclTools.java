/*
 * Holds one workbook, either a new empty xlsx workbook or one passed in, and writes it to a file
 * or to a byte array. Callers fill the workbook through getRwb between creation and saving. Both
 * save methods print errors and report failure through their return value instead of throwing.
 */
package org.briratix.tools.Office;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 *  用的是 2007 以上版本，新建后需要自己保存或传递到他处处理
 */


public class ExeclTools {

    private Workbook rwb = null ;

    // 新建
    public ExeclTools(){
        rwb = new XSSFWorkbook();
    }
    // 导入
    public ExeclTools(Workbook rwb){
        this.rwb = rwb;
    }

    public Workbook getRwb() {
        return rwb;
    }


    /**
     * 传入文件，保存文件，注意，如果文件不存在会自己新建
     *
     * @param file
     * 新建文件
     * @return 是否成功
     */
    public boolean saveFile( File file ){
        FileOutputStream out = null;
        try {
            // FileOutputStream creates the file if it is absent and truncates it if it exists.
            out = new FileOutputStream(file);
            rwb.write(out);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flush and close run in finally after success as well. Each is guarded on its own, so
            // a failed flush still lets the close run.
            try { if (out != null) out.flush(); } catch (IOException e) { e.printStackTrace(); }
            try { if (out != null) out.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return false;
    }
    /**
     * 直接获取二进制
     *
     *@return 失败返回null
     */
    public byte[] saveBytes(){
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            rwb.write(out);
            out.flush();
            // The bytes are returned before the finally block closes the stream; closing a
            // ByteArrayOutputStream has no effect on the array.
            return out.toByteArray();
        }catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { if (out != null) out.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return null;
    }

}
