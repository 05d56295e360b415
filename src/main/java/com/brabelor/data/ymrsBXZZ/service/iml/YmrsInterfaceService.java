/*
 * Serves interface-data lookups and a text export. The two lookup methods pass the parameter map
 * straight to YmrsInterfaceDao and return its string. The export queries rows by a map of the same
 * kind and lets the DAO name the file and format the rows against list-head "ymrsinterface". It
 * then writes the text in GBK under the store path of a fixed export folder, copies the file to
 * the other application servers, and returns the folder-relative path.
 */
package com.brabelor.data.ymrsBXZZ.service.iml;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ymrsBXZZ.dao.YmrsInterfaceDao;
import com.brabelor.data.ymrsBXZZ.dao.YmrsInterfaceSqlBulider;
import com.brabelor.data.ymrsBXZZ.service.IYmrsInterfaceService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.pi.IApplication;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.FileStorePathUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.copyfile.util.CopyFileUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;

public class YmrsInterfaceService extends ServiceBus<YmrsInterfaceService> implements IYmrsInterfaceService {


    private YmrsInterfaceDao ymrsInterfaceDao = null;

    public YmrsInterfaceService() {
        ymrsInterfaceDao = new YmrsInterfaceDao(DbPoolFactory.getInstance().getPool(), new YmrsInterfaceSqlBulider());
        dao = ymrsInterfaceDao;
    }

    @Override
    public String getNoSubMap(HashMap<String, Object> paraMap) {
        return ymrsInterfaceDao.getNoKmMap(paraMap);
    }

    @Override
    public String getNoTzzhMap(HashMap<String, Object> paraMap) {
        return ymrsInterfaceDao.getNoTzzhMap(paraMap);
    }

    @Override
    public String getExportFileUrl(HashMap<String, Object> paraMap) throws Exception {
        String fileUrl = "";
        StringBuffer dataBuffer = new StringBuffer();
        String fileName = "";
        String fileFolder = "/yssdataintegration/export/expfile/";
        try {
            List<BasePojo> pojoList = ymrsInterfaceDao.queryDataByCondition(paraMap);
            ListHeadDtl listHeadInfo = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getListHeadMap(
                    "ymrsinterface");
            List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
            fileName = ymrsInterfaceDao.createFileName(pojoList);
            dataBuffer.append(ymrsInterfaceDao.buildTXTExpStyle(pojoList, headKeyList));
            // Relies on the DAO text ending in \r\n: exactly two characters are removed whatever
            // they are, so "a\r\nb\r\n" becomes "a\r\nb". An empty body is left alone.
            if (dataBuffer.length() > 0) {
                // 删除尾部的换行符
                dataBuffer = dataBuffer.delete(dataBuffer.length() - "\r\n".length(),
                        dataBuffer.length());
            }
            // 写数据到导出目录
            createTXTFile(fileFolder, fileName, dataBuffer);
            // 获取导出文件的URL路径
            fileUrl = createFile(fileFolder, fileName);
        } catch (Exception ex) {
            // Only the message is logged; the caller gets an empty string back, which is the only
            // sign that the export failed.
            logger.log(ex.getMessage());
        }
        return fileUrl;
    }

    /**
     * 生成文件的URL
     */
    public String createFile(String fileFolder, String fileName) throws Exception {
        // Copies the written file from its resolved local path into the same folder on the other
        // application servers. It returns the folder plus the file name, such as
        // "/yssdataintegration/export/expfile/" followed by the name, not the local absolute path.
        StringBuffer fileNames = new StringBuffer();
        // 将文件复制到其他应用服务器
        Context context = ContextFactory.getContext();
        IApplication app = context.getPlatformInfo();
        CopyFileUtil.copyFileToDiffAppServer(getUpLoadFilePath(fileFolder) + fileName, fileFolder, app);
        fileNames.append(fileFolder + fileName);
        return fileNames.toString();
    }

    /**
     * 导出文件写数据到指定文件夹
     *
     * @param fileFolder 文件夹路径
     * @param fileName   文件路径
     * @param dataBuffer 要写入的字符串
     */
    private void createTXTFile(String fileFolder, String fileName, StringBuffer dataBuffer) throws Exception {
        BufferedWriter bw = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        try {
            // The file sits at the resolved store path plus the name, the same location createFile
            // copies from; an existing file is overwritten.
            File outFile = new File(getUpLoadFilePath(fileFolder) + fileName);
            // Encoding to GBK and decoding back replaces any character GBK cannot map with a
            // substitute, so the written text holds only GBK-encodable content.
            String outData = new String(dataBuffer.toString().getBytes("GBK"), "GBK");
            if (outFile != null && !StringUtil.IsNullOrEmpty(outFile.getPath())) {
                fos = new FileOutputStream(outFile);
                osw = new OutputStreamWriter(fos, "GBK");
                bw = new BufferedWriter(osw);
                bw.write(outData);
                bw.close();
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Closing the BufferedWriter also closes the writer and stream it wraps, and closing
            // again has no effect, so these checks matter when setup failed partway and only the
            // inner streams were opened.
            if (bw != null) {
                bw.close();
            }
            if (osw != null) {
                osw.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * 获取上传文件路径
     */
    public String getUpLoadFilePath(String filePath) {
        // Resolves a folder to its full storage path; writing and copying both use it, so they
        // agree on where the file is.
        FileStorePathUtil fileStorePathUtil = new FileStorePathUtil(filePath);
        String fullFilePath = fileStorePathUtil.getFilePath();
        return fullFilePath;
    }


}
