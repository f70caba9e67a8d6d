/*
 * Recognises an archive by its leading bytes and builds the matching CompressFile. detectFileType
 * reads the header, matchMagicNumber compares its hex text with known signatures, and
 * createCompressFile returns a RarCompressFile tagged 1 or an open ZipCompressFile tagged 2. Any
 * other outcome returns null.
 */
package com.baidu.shucheng91.browser.compressfile;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class CompressFileFactory
{

    public static CompressFile createCompressFile(String archiveFile)
    {

        CompressFile newCompressFile = null;
        String archiveType = CompressFileFactory.detectFileType(archiveFile);
        if (archiveType != null)
        {
            if (archiveType.equals("rar"))
            {
                Logger.info("new RARCompressFile " + archiveFile);
                CompressFile compressFile = null;
                compressFile = new RarCompressFile(archiveFile);
                compressFile.setType(1);
                newCompressFile = compressFile;
            }
            else if (archiveType.equals("zip"))
            {
                Logger.info("new ZIPCompressFile " + archiveFile);
                ZipCompressFile compressFile = null;
                compressFile = new ZipCompressFile(archiveFile);
                // A zip that isOpen reports as not open yields null.
                if (compressFile.isOpen())
                {
                    compressFile.setType(2);
                    newCompressFile = compressFile;
                }
            }
        }
        return newCompressFile;
    }

    public static final String detectFileType(String filePath)
    {
        String resultType = null;
        File file = new File(filePath);
        if (file.exists())
        {
            // At most 50 bytes are read in one call, and only the first four reach the signature
            // check; any bytes not filled stay zero.
            byte[] readByte = new byte[50];
            InputStream in = null;
            try
            {
                in = new FileInputStream(file);
                in.read(readByte);
                resultType = CompressFileFactory.matchMagicNumber(readByte);
                in.close();

            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return resultType;

    }

    /**
     * 根据转换得来的字符串匹配类型
     * 
     * @param readByte 文件头字节
     * @return 类型, 无法识别时为 null
     */
    public static final String matchMagicNumber(byte[] readByte)
    {
        String resultType = null;
        String readBytesHex = String.valueOf(bytesToHex(readByte));
        Map<String, String> typeMap = new HashMap<String, String>();
        // Each value is the hex text of a four-byte signature. HashMap iteration order is
        // unspecified, but the two prefixes differ, so at most one can match.
        typeMap.put("zip", "504B0304");
        typeMap.put("rar", "52617221");
        for (Entry<String, String> entry : typeMap.entrySet())
        {
            String value = entry.getValue();
            // bytesToHex emits lowercase digits, so the text is uppercased before the prefix test.
            if (readBytesHex.toUpperCase(Locale.getDefault()).startsWith(value))
            {
                resultType = entry.getKey();
                break;
            }
        }
        return resultType;
    }

    /**
     * 将字节转换为16进制
     * 
     * @param bytes 字节数组
     * @return 16进制字符串, 数组为空时为 null
     */
    public static final String bytesToHex(byte[] bytes)
    {
        StringBuilder stringBuilder = new StringBuilder();
        // With no bytes, the null result becomes the text "null" in matchMagicNumber, which
        // matches neither signature.
        if (bytes == null || bytes.length <= 0)
        {
            return null;
        }
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking turns a negative byte into 0 to 255, e.g. -1 becomes 255, written "ff".
            // Values under 16 get a leading 0, so 10 becomes "0a".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2)
            {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
