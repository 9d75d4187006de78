package org.cylenor.commons.websmart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * <p>
 * FormFile is an object of a html file upload form component.
 * </p>
 * <ul>
 * Features:<br>
 * 1.save(), save the FormFile data to supplied path and name.<br>
 * 2.setDirectory(),set the directory saving the FormFile; <BR>
 * 3.getDirectory(), get the directory saving the FormFile;<BR>
 * 4.setFileName(), set the file name of the saving FormFile;<BR>
 * 5.getFileName(),get the file name of the saving FormFile;<BR>
 * 6. size(), get the file size of the FormFile;<BR>
 * The FormFile is an object build by UploadParser object.
 * </ul>
 * 
 * <p>
 * Develop Requirement:<br>
 * J2EE Servlet API, and J2SE;
 * </p>
 * 
 * @see UploadParser
 * 
 */
public class FormFile
{
  public static final int CHAR_IO_MODE = 0x00;
  public static final int BYTE_IO_MODE = 0x01;

  private static final String DEFAULT_NAME = "uploadfile";

  private static final int SAVE_FIRST = 0x00; // do not overwite existed file
  public static final int AUTO_SAVE = 0x00; // do not overwite existed file
  public static final int AUTO_RENAME = 0x01; // rename to a new name to avoid
                                              // overwite
  public static final int AUTO_OVERWRITE = 0x02; // overwite existed file
  private static final int SAVE_LAST = 0x02; // overwite existed file

  private static final int TRY_MAX_TIMES = 10;

  private UploadParser ufObject = null;
  private int startIndex = 0;
  private int endIndex = 0;
  private String fileName = null;
  private String savePath = null;

  // setEncoding(String) to reset default encoding
  private String charsetName = null;

  /**
   * create a FormFile object.
   * 
   * @param ufObject, UploadParser object;
   * @param startIndex, FormFile data's start position;
   * @param endIndex, FormFile data's end position;
   * @throws IOException IOException
   * @throws IllegalArgumentException thrown for following reasons:
   *           1.ufObject is null;
   *           2.startIndex or endIndex is less than zero;
   *           3.startIndex larger than endIndex;
   *  
   *  
   */
  FormFile(UploadParser ufObject, int startIndex, int endIndex) throws IOException
  {
    this(ufObject, null, startIndex, endIndex, DEFAULT_NAME);
  }

  /**
   * create a FormFile object.
   * 
   * @param ufObject, UploadParser object;
   * @param savePath, save directory for the component, if it is assigned, use
   *          it as the saving directory; if it is null, this.save(String,
   *          String, int) must be called to assign a saving directory before the
   *          FormFile is saved;
   * @param startIndex, FormFile data's start position;
   * @param endIndex, FormFile data's end position;
   * @throws IOException IOException
   * @throws IllegalArgumentException thrown for following reasons:
   *           1.ufObject is null;
   *           2.startIndex or endIndex is less than zero;
   *           3.startIndex larger than endIndex;
   *  
   *  
   */
  FormFile(UploadParser ufObject, String savePath, int startIndex, int endIndex) throws IOException
  {
    this(ufObject, savePath, startIndex, endIndex, DEFAULT_NAME);
  }

  /**
   * create a FormFile object.
   * 
   * @param ufObject, UploadParser object;
   * @param savePath, save directory for the component, if it is assigned, use
   *          it as the saving directory; if it is null, this.save(String,
   *          String, int) must be called to assign a saving directory before the
   *          FormFile is saved;
   * @param startIndex, FormFile data's start position;
   * @param endIndex, FormFile data's end position;
   * @param fileName, save file's name; if the fileName is null, use default
   *          name;
   * @throws IOException IOException
   * @throws IllegalArgumentException thrown for following reasons:
   *           1.ufObject is null;
   *           2.startIndex or endIndex is less than zero;
   *           3.startIndex larger than endIndex;
   *  
   *  
   */
  FormFile(UploadParser ufObject, String savePath, int startIndex, int endIndex, String fileName) throws IOException
  {
    if (ufObject == null)
    {
      throw new IllegalArgumentException("UploadManager Instance Not Supplied");
    }

    if (!(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex))
    {
      throw new IllegalArgumentException("Illegal FormFile Selection Range Parameters");
    }

    this.ufObject = ufObject;

    this.savePath = savePath;
    this.startIndex = startIndex;
    this.endIndex = endIndex;

    // set default name
    if (fileName == null)
    {
      fileName = DEFAULT_NAME;
    }

    this.fileName = fileName;
  }

  /**
   * get FormFile size.
   * 
   * @return FormFile size.
   */
  public int size()
  {
    return endIndex - startIndex + 1;
  }

  /**
   * save FormFile data to the path which is set by setDirectory(String) or
   * the constructor, with the file name that is set by setFileName(String) or
   * the constructor.<br>
   * 
   * If the supplied file already exists, an IOException is thrown; use
   * save(int, int) to choose another behaviour.
   * 
   * @param fileMode, FormFile data Write mode: BYTE_IO_MODE is for binary file
   *          such as image; CHAR_IO_MOE is for text data such as .txt file. All
   *          file type can use BYTE_IO_MODE to save.
   * @throws IOException IOException, if error occurs during writing operation.
   * @throws IllegalArgumentException thrown for following reasons:
   *           1.fileName is null;
   *           2.FormFile Mode is not BYTE_IO_MOE or CHAR_IO_MOE;
   *   
   *   
   */
  public void save(int fileMode) throws IOException
  {
    save(savePath, fileName, fileMode, SAVE_FIRST);
  }

  /**
   * save FormFile data to the path which is set by setDirectory(String) or
   * the constructor, with the file name that is set by setFileName(String) or
   * the constructor. Allow you how to solve with existed file.
   * 
   * @param fileMode, FormFile data Write mode:
   * <ul>
   * BYTE_IO_MODE is for binary file such as image; CHAR_IO_MOE is for text data
   * such as .txt file. All file type can use BYTE_IO_MODE to save.
   * </ul>
   * @param saveOption, save method when the file that you want to save is
   *          existed:
   * <ul>
   * AUTO_RENAME, create a new file name automatically.<br>
   * The rule: [ORIGINAL_FILE_PATH(ORIGINAL_FILE_NAME)-DATE-SEQUENCE.XXXX]<br>
   * For example:
   * </ul>
   * <ul>
   * /users/org/cylenor/test.txt<br>
   * /users/org/cylenor/test-DATE-1.txt<br>
   * /users/org/cylenor/test-DATE-2.txt<br>
   * /users/org/cylenor/test-DATE-3.txt<br>
   * </ul>
   * <ul>
   * AUTO_OVERWRITE, overwrite the existed file
   * </ul>
   * 
   * @throws IOException IOException, if error occurs during writing operation.
   * @throws IllegalArgumentException, thrown for following reasons:
   * 0.Parameters do not conform;
   * 1.fileName is null;
   * 2.FormFile Mode is not BYTE_IO_MOE or CHAR_IO_MOE;
   * 3.FormFile Save Option is not Supported;
   *  
   *  
   */
  public void save(int fileMode, int saveOption) throws IOException
  {
    save(savePath, fileName, fileMode, saveOption);
  }

  /**
   * save FormFile data to the path and name which are assigned.<br>
   * 
   * If the supplied file already exists, an IOException is thrown; use
   * save(String, String, int, int) to choose another behaviour.<br>
   * 
   * @param destFilePath, destination file's saving path;
   * @param destFileName, destination file's saving name;
   * @param fileMode, FormFile data Write mode: BYTE_IO_MODE is for binary file
   *          such as image; CHAR_IO_MOE is for text data such as .txt file. All
   *          file type can use BYTE_IO_MODE to save.
   * @throws IOException IOException, if error occurs during writing operation.
   * @throws IllegalArgumentException, thrown for following reasons:
   * 0.Parameters do not conform;
   * 1.fileName is null;
   * 2.FormFile Mode is not BYTE_IO_MOE or CHAR_IO_MOE;
   *    
   *   
   */
  public void save(String destFilePath, String destFileName, int fileMode) throws IOException
  {
    save(destFilePath, destFileName, fileMode, SAVE_FIRST);
  }

  /**
   * save FormFile data to the path and name which are assigned.
   * 
   * @param destFilePath, destination file's saving path;
   * @param destFileName, destination file's saving name;
   * @param fileMode, FormFile data Write mode: BYTE_IO_MODE is for binary file
   *          such as image; CHAR_IO_MOE is for text data such as .txt file. All
   *          file type can use BYTE_IO_MODE to save.
   * @param saveOption, save method when the file that you want to save is
   *          existed: AUTO_SAVE,do not overwrite existed file; AUTO_RENAME,
   *          create a new file name automatically; AUTO_OVERWITE, overwrite the
   *          existed file.
   *          The rule of auto rename is: (file_name-DATE-sequence), the
   *          sequence is from 1 to 10.
   * @throws IOException IOException, if error occurs during writing operation.
   * @throws IllegalArgumentException, thrown for following reasons:
   * 0.Parameters do not conform;
   * 1.fileName is null;
   * 2.FormFile Mode is not BYTE_IO_MOE or CHAR_IO_MOE;
   * 3.FormFile Save Option is not Supported;
   *  
   *  
   */
  public void save(String destFilePath, String destFileName, int fileMode, int saveOption) throws IOException
  {
    if (destFilePath == null)
    {
      throw new IllegalArgumentException("FormFile Save Path Not Supported");
    }

    if (destFileName == null)
    {
      throw new IllegalArgumentException("FormFile Save Name Not Supported");
    }

    if (fileMode != BYTE_IO_MODE && fileMode != CHAR_IO_MODE)
    {
      throw new IllegalArgumentException("FormFile Mode is not Char IO or Byte IO");
    }

    // check saving parameters
    if (saveOption < 0 || saveOption > SAVE_LAST)
    {
      throw new IllegalArgumentException("FormFile Save Option Not Supported");
    }

    // get save method, check overwrite and create all path
    String saveFilePath = getSavePath(destFilePath, destFileName, saveOption);

    if (saveFilePath == null)
    {
      throw new IOException("Can not override the existed file");
    }

    // save path and name
    this.savePath = destFilePath;
    this.fileName = destFileName;

    saveImpl(saveFilePath, fileMode);
  }

  /**
   * set the directory to save the FormFile.
   * 
   * @param savePath, A path to save the FormFile.
   *  
   *  
   */
  public void setDirectory(String savePath)
  {
    this.savePath = savePath;
  }

  /**
   * get the directory of the FormFile saving.
   * 
   * @return A path to save the FormFile.
   *  
   *  
   */
  public String getDirectory()
  {
    return this.savePath;
  }

  /**
   * set a file name for the FormFile.
   * 
   * @param fileName, new name for the FormFile.
   *  
   *  
   */
  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  /**
   * get FormFile name.
   * 
   * @return FormFile name;
   *  
   *  
   */
  public String getFileName()
  {
    return this.fileName;
  }

  /**
   * set encoding to read the data of the form file.
   * 
   * @param encoding, form file encoding;
   *  
   *  
   */
  public void setEncoding(String encoding)
  {
    charsetName = encoding;
  }

  // ------------------    tool methods
  /**
   * check FormFile save path
   */
  private String getSavePath(String destFilePath, String destFileName, int saveOption) throws IOException
  {
    String filePath = null;

    if (destFilePath != null)
    {
      // check path end with seperator
      char lastChar = destFilePath.charAt(destFilePath.length() - 1);

      if (lastChar != File.separatorChar)
      {
        destFilePath = destFilePath + File.separator;
      }
    }

    filePath = destFilePath + destFileName;

    File saveFile = new File(filePath);
    File parentFile = saveFile.getParentFile();

    boolean chkPassed = true;
    String saveFilePath = filePath;

    switch (saveOption)
    {
    case AUTO_SAVE:
      if (saveFile.exists() && saveFile.isFile())
      {
        saveFilePath = null;
        chkPassed = false;
      }
      break;

    case AUTO_RENAME:
      if (saveFile.exists() && saveFile.isFile())
      {
        int sequence = 0;
        String namePath = null;
        int dotIndex = -1;

        dotIndex = filePath.lastIndexOf(".");

        // keep "/" in file path and not check name when create new file name.
        if (dotIndex <= filePath.lastIndexOf(File.separator))
        {
          namePath = filePath;
        }
        else
        {
          namePath = filePath.substring(0, dotIndex);
        }

        String ext = getExtension(filePath);

        // check name and create new file name
        while (sequence++ < TRY_MAX_TIMES)
        {
          saveFilePath = namePath + "-" + joinCalendarDate(Calendar.getInstance()) + "-" + sequence;

          if (ext != null)
          {
            saveFilePath += "." + ext;
          }

          File tmpFile = new File(saveFilePath);
          if (!tmpFile.exists() || (tmpFile.exists() && tmpFile.isDirectory()))
          {
            break;
          }
        }

        // all candidate names are taken
        if (sequence > TRY_MAX_TIMES)
        {
          saveFilePath = null;
        }
      }
      break;

    case AUTO_OVERWRITE:
      // overwite normally and create all path
      saveFilePath = filePath;
      break;

    default:
      break;
    } // ~ End switch

    // Save initially if file path is not null
    if (saveFilePath != null)
    {
      // create path
      if (parentFile != null && !parentFile.exists())
      {
        boolean created = parentFile.mkdirs();
        if (!created)
        {
          throw new IOException("Can not create FormFile directory--" + parentFile.getAbsolutePath());
        }
      }

      // create file first
      saveFile = new File(saveFilePath);
      if (!saveFile.exists())
      {
        if (!saveFile.createNewFile())
        {
          throw new IOException("Can not create FormFile --" + saveFile.getAbsolutePath());
        }
      }
    }

    return saveFilePath;
  }

  private void saveImpl(String saveFilePath, int fileMode) throws IOException
  {
    byte[] dataArray = this.ufObject.getBinaryData(this.startIndex, this.endIndex);

    if (fileMode == BYTE_IO_MODE)
    {
      FileOutputStream fileOut = new FileOutputStream(new File(saveFilePath));
      try
      {
        fileOut.write(dataArray);
        fileOut.flush();
      }
      finally
      {
        fileOut.close();
      }
    }
    else
    {
      // if do not set any encoding, will use default encoding;
      if (this.charsetName == null || "".equals(this.charsetName))
      {
        FileWriter fileOut = new FileWriter(new File(saveFilePath));
        try
        {
          fileOut.write(new String(dataArray));
          fileOut.flush();
        }
        finally
        {
          fileOut.close();
        }
      }
      else
      {
        OutputStreamWriter fileOut = new OutputStreamWriter(new FileOutputStream(saveFilePath), this.charsetName);
        try
        {
          fileOut.write(new String(dataArray, this.charsetName));
          fileOut.flush();
        }
        finally
        {
          fileOut.close();
        }
      }
    }
  }

  private static String joinCalendarDate(Calendar cal)
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("" + cal.get(Calendar.YEAR));
    buffer.append("" + (cal.get(Calendar.MONTH) + 1));
    buffer.append("" + cal.get(Calendar.DATE));

    return buffer.toString();
  }

  private static String getExtension(String filePath)
  {
    int dotIndex = -1;

    // check "." in file name or path
    dotIndex = filePath.lastIndexOf(".");
    if (dotIndex > filePath.lastIndexOf(File.separator))
    {
      return filePath.substring(dotIndex + 1);
    }

    return null;
  }
}
