package com.mirario.dataassets.common.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.springframework.boot.system.ApplicationHome;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 打开类路径下的资源文件，如 /excel/config/imports/x.xml；文件不存在时抛出异常
     */
    public static InputStream getLocalFileStream(String path) throws FileNotFoundException {
        InputStream is = FileUtils.class.getResourceAsStream(path);
        if (is == null) {
            throw new FileNotFoundException(path);
        }
        return is;
    }

    /**
     * 取运行的jar包（或classes目录）所在目录下directory文件夹中的fileName文件，文件夹不存在时创建；
     * 找不到jar包时（如单元测试中）取应用主目录
     */
    public static File getLocalFile(Class<?> clazz, String directory, String fileName) {
        ApplicationHome home = new ApplicationHome(clazz);
        File source = home.getSource();
        File dir = new File(source != null ? source.getParentFile() : home.getDir(), directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
