package org.cylenor.commons.websmart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * DownloadFile by HttpServletResponse.
 * </p>
 * 
 * <p>
 * Develop Requirement:<br>
 * J2EE Servlet API, and J2SE;
 * </p>
 * 
 * 
 */
public class DownloadFile {

  /**
   * do not allow to create a DownloadFile object
   */
  private DownloadFile()
  {
    // Do nothing.
  }

  /**
   * send file to client using HttpServletResponse.
   * 
   * @param response, HttpServletResponse object;
   * @param sourceFilePathName, source file path name, NOT NULL;
   * @throws IOException Error IO access exception during the operation.
   * 
   */
  public static void download(HttpServletResponse response, String sourceFilePathName) throws IOException
  {
    download(response, sourceFilePathName, null);
  }

  /**
   * send file to client using HttpServletResponse.
   * 
   * @param response, HttpServletResponse object;
   * @param sourceFilePathName, source file path name, NOT NULL;
   * @param contentType, content type, default is "application/x-msdownload"
   *          (for unknown file type);
   * @throws IOException Error IO access exception during the operation.
   * 
   * 
   */
  public static void download(HttpServletResponse response, String sourceFilePathName, String contentType)
      throws IOException
  {
    download(response, sourceFilePathName, contentType, null);
  }

  /**
   * send file to client using HttpServletResponse.
   * 
   * @param response, HttpServletResponse object;
   * @param sourceFilePathName, source file path name, NOT NULL;
   * @param contentType, content type, default is "application/x-msdownload"
   *          (for unknown file type);
   * @param contentDisposition, default is "attatcment;";
   * @throws IOException Error IO access exception during the operation.
   * 
   * 
   */
  public static void download(HttpServletResponse response, String sourceFilePathName, String contentType,
      String contentDisposition) throws IOException
  {
    download(response, sourceFilePathName, contentType, contentDisposition, null);
  }

  /**
   * send file to client using HttpServletResponse. if set the destFileName
   * parameter, the destFileName should contain the file suffix to confim the
   * right download file content type;
   * 
   * @param response, HttpServletResponse object;
   * @param sourceFilePathName, source file path name, NOT NULL
   * @param contentType, content type, default is "application/x-msdownload"
   *          (for unknown file type);
   * @param contentDisposition, default is "attatcment;";
   * @param destFileName, destination file's name
   * @throws IOException Error IO access exception during the operation.
   * 
   */
  public static void download(HttpServletResponse response, String sourceFilePathName, String contentType,
      String contentDisposition, String destFileName) throws IOException
  {
    download(response, sourceFilePathName, contentType, contentDisposition, destFileName, 65000);
  }
  
  /**
   * send file to client using HttpServletResponse. if set the destFileName
   * parameter, the destFileName should contain the file suffix to confim the
   * right download file content type;
   * 
   * @param response, HttpServletResponse object;
   * @param sourceFilePathName, source file path name, NOT NULL;
   * @param contentType, content type, default is "application/x-msdownload"
   *          (for unknown file type);
   * @param contentDisposition, default is "attatcment;";
   * @param destFileName, destination file's name
   * @param blockSize, block size, default is 65000 byte;
   * @throws IOException Error IO access exception during the operation.
   * 
   */
  public static void download(HttpServletResponse response, String sourceFilePathName, String contentType,
      String contentDisposition, String destFileName, int blockSize) throws IOException
  {
    if (sourceFilePathName == null)
    {
      throw new IllegalArgumentException("sourceFilePathName is null");
    }

    // use bock based method to send file to client

    if (blockSize <= 0)
    {
      throw new IllegalArgumentException("blockSize should be greater than zero");
    }

    File file = new File(sourceFilePathName);
    if (!file.exists() || !file.isFile())
    {
      throw new IOException("sourceFile should be a real file path." + "[path=" + file.getCanonicalPath() + "]");
    }

    FileInputStream fileIn = new FileInputStream(file);

    long fileLen = file.length();

    int readBytes = 0;
    int totalRead = 0;
    byte[] buffer = new byte[blockSize];

    // contentType
    if (contentType != null && !contentType.equals(""))
    {
      response.setContentType(contentType);
    }
    else
    {
      // unknown file type, default.
      response.setContentType("application/x-msdownload");
    }

    // content size
    response.setContentLength((int) fileLen);

    // contentDisposition
    contentDisposition = contentDisposition != null ? contentDisposition : "attachment";

    // default content show file name is the source file; if
    // destFileName is not null,
    // use the destFileName to be the download file's name.
    if (destFileName != null && !destFileName.equals(""))
    {
      response.setHeader("Content-Disposition", contentDisposition + ";filename=" + destFileName);
    }
    else
    {
      response.setHeader("Content-Disposition", contentDisposition + ";filename=" + file.getName());
    }

    // send file
    try
    {
      while (totalRead < fileLen)
      {
        readBytes = fileIn.read(buffer, 0, blockSize);
        totalRead += readBytes;
        response.getOutputStream().write(buffer, 0, readBytes);
      }
    }
    finally
    {
      fileIn.close();
    }
  }
}
