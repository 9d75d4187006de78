package org.cylenor.commons.websmart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * UploadParser is an object containing all File Upload component's data.
 * </p>
 * 
 * <ul>
 * Features:<br>
 * 1.Maintain all upload components's datas (Container of FormFile).<br>
 * 2.Function: provide methods to get value(String) and value(String[]) of
 * component(INPUT,TEXTAREA,MULTI-SELECT) and get FormFile(File) object by
 * specified name;<br>
 * 3.You can use it repeatedly to save file to any directory;
 * </ul>
 * 
 * <p>
 * Develop Requirement:<br>
 * J2EE Servlet API, and J2SE;
 * </p>
 * 
 * @see FormFile
 * 
 */
public class UploadParser
{
  private Hashtable parameters = new Hashtable(); // Hashtable containing
                                                  // form field parameters
                                                  // and values
  private Hashtable FormFiles = new Hashtable(); // Hashtable containing file
  // fields and form files
  private HttpServletRequest request = null;
  private byte binDataArray[]; // array containing entire form data

  private int contentLimit; // maximum content transfer allowed

  private boolean formData; // true if this request is multipart/form-data

  private int curIndex = 0; // current read position iin
                            // binarray
  private byte[] bboundary; // array containing boundary

  private int formDataLength; // size of data in binarray

  private String encoding; // encoding to read the information

  /**
   * Constructs a default UploadParser object without file size limits.
   * 
   * @param request, a raw HttpServletRequest object;
   * @param encoding, encoding to read the result from client; Pass in null to
   *          use default encoding.
   * @throws IOException, when the max allowed maximum size of the posted data
   *          exceeds; it will Create byte array to hold data, run out of memory
   *          error occurs.
   *  
   *  
   */
  public UploadParser(HttpServletRequest request, String encoding) throws IOException
  {
    this(request, 0, encoding);
  }

  /**
   * Constructs a default UploadParser object without file size limits.
   * 
   * @param request, a raw HttpServletRequest object;
   * @throws IOException, when the max allowed maximum size of the posted data
   *          exceeds; it will Create byte array to hold data, run out of memory
   *          error occurs.
   *  
   *  
   */
  public UploadParser(HttpServletRequest request) throws IOException
  {
    this(request, 0, null);
  }

  /**
   * Constructs a default UploadParser object with a supplied size limits.
   * 
   * @param request, a raw HttpServletRequest object;
   * @param limit, maximum content transfer limit allowed;
   * @throws IOException when the max allowed maximum size of the posted data
   *           exceeds; it will Create byte array to hold data, run out of memory
   *           error occurs.
   *  
   *  
   */
  public UploadParser(HttpServletRequest request, int limit) throws IOException
  {
    this(request, limit, null);
  }

  /**
   * Constructs a default UploadParser object with a supplied size limits.
   * 
   * @param request, a raw HttpServletRequest object;
   * @param limit, maximum content transfer limit allowed;
   * @param encoding, encoding to read the result from client; Pass in null to
   *          use default encoding.
   * @throws IOException when the max allowed maximum size of the posted data
   *           exceeds; it will Create byte array to hold data, run out of memory
   *           error occurs.
   *  
   *  
   */
  public UploadParser(HttpServletRequest request, int limit, String encoding) throws IOException
  {
    // get type of request content

    String contentType = request.getContentType();

    if (contentType != null && contentType.indexOf("multipart/form-data") != -1)
    {
      formData = true;
    }

    this.encoding = encoding;

    if (this.encoding == null)
    {
      this.encoding = request.getCharacterEncoding();
    }

    this.setContentLimit(limit);

    upload(request, formData);

  }

  /**
   * return parameter value of a component that match the supplied component
   * name.
   * 
   * @param name, name of the upload component.
   * @return return parameter value of a component that match the supplied
   *         component name. return null if no parameter is found.
   *  
   *  
   */
  public String getParameter(String name)
  {

    String value = null;
    if (formData)
    {
      Vector vecParam;

      vecParam = (Vector) parameters.get(name);
      if (vecParam == null || vecParam.size() == 0)
      {
        return null;
      }
      value = (String) vecParam.elementAt(0);
    }
    else
    {
      value = request.getParameter(name);
    }

    return value;
  }

  /**
   * return an array of String objects containing all of the values the given
   * parameter has, or null if the parameter does not exist.
   * 
   * if the parameter data was sent in the request body, such as occurs with an
   * HTTP POST request, then reading the body directly via getInputStream or
   * getReader can interfere with the execution of this method.
   * 
   * @param name, component name, must be not null;
   * @return an array of String objects containing all of the values the given
   *         parameter has, or null if the parameter does not exist.
   *  
   *  
   */
  public String[] getParameterValues(String name)
  {
    String[] values = null;

    if (formData)
    {
      Vector vecParam;
      vecParam = (Vector) parameters.get(name);
      if (vecParam == null || vecParam.size() == 0)
      {
        return null;
      }

      int size = vecParam.size();
      values = new String[size];
      for (int i = 0; i < vecParam.size(); i++)
      {
        values[i] = (String) vecParam.elementAt(i);
      }

      return values;
    }

    values = request.getParameterValues(name);

    return values;
  }

  /**
   * return a FormFile object containing all of the values the given parameter
   * has, or null if the parameter does not exist.
   * 
   * @param name, component name, must be not null;
   * @throws IllegalArgumentException thrown if Multipart Content-Type is not
   *           supported; the return FormFile Object is null.
   * @return the FormFile object or null if the parameter does not exist.
   *  
   *  
   */
  public FormFile getFile(String name)
  {
    FormFile value = null;

    if (!formData)
    {
      throw new IllegalArgumentException();
    }

    Vector vecFile;
    vecFile = (Vector) FormFiles.get(name);
    if (vecFile == null || vecFile.size() == 0)
    {
      return null;
    }
    value = (FormFile) vecFile.elementAt(0);

    return value;
  }

  /**
   * return an array of FormFile objects containing all of the values the given
   * parameter has, or null if the parameter does not exist.
   * 
   * @param name, component name, must be not null;
   * @throws IllegalArgumentException thrown if Multipart Content-Type is not
   *           supported; the return FormFile Object is null.
   * @return an array of FormFile objects containing all of the values the given
   *         parameter has, or null if the parameter does not exist.
   *  
   *  
   */
  public FormFile[] getFiles(String name)
  {

    FormFile[] values = null;

    if (!formData)
    {
      throw new IllegalArgumentException();
    }

    Vector vecFile;
    vecFile = (Vector) FormFiles.get(name);
    if (vecFile == null || vecFile.size() == 0)
    {
      return null;
    }

    int size = vecFile.size();
    values = new FormFile[size];
    for (int i = 0; i < size; i++)
    {
      values[i] = (FormFile) vecFile.elementAt(i);
    }

    return values;
  }

  /**
   * return a selection of the binary data array.
   * 
   * @param startIndex, binary data selection start position;
   * @param endIndex, binary data selection end position;
   *          startIndex must be less than or equal to endIndex;
   * @throws IllegalArgumentException thrown if Multipart Content-Type is not
   *           supported. One of the following conditions is satisfied: <BR>
   *           a) startIndex and/or endIndex is less than 0;<BR>
   *           b) startIndex is larger than endIndex; <BR>
   *           c) end position is larger than the max size of the data.
   * @return binary data array selected by parameters.
   * @throws IOException
   *  
   *  
   */
  byte[] getBinaryData(int startIndex, int endIndex) throws IOException
  {
    if (!formData)
    {
      throw new IllegalArgumentException();
    }

    if (!(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex))
    {
      throw new IllegalArgumentException("Illegal Binary Data Selection Range Parameter." + "[startIndex="
          + startIndex + ",endIndex=" + endIndex + "]");
    }

    if (startIndex >= binDataArray.length)
    {
      throw new IllegalArgumentException("Illegal Binary Data Selection start position Parameter");
    }

    byte[] selData = null;
    int size = endIndex - startIndex + 1;

    if (size > binDataArray.length)
    {
      throw new IllegalArgumentException("Illegal Binary Data Selection Range Overflow");
    }

    selData = new byte[size];
    System.arraycopy(binDataArray, startIndex, selData, 0, size);
    return selData;
  }

  /**
   * return the raw HttpServletRequest object if the request is not
   * multipart/form-data.
   * 
   * @throws IllegalArgumentException thrown if the request is
   *           multipart/form-data.
   */
  public HttpServletRequest getRequest()
  {
    if (formData)
    {
      throw new IllegalArgumentException();
    }
    return request;
  }

  /**
   * pass the servlet request and process the file upload actions. after the
   * action is completed, the results can be retrieved by the public functions.
   * 
   * @throws IOException IOException
   */
  private void upload(HttpServletRequest request, boolean formData) throws IOException
  {
    if (contentLimit > 0 && request.getContentLength() > contentLimit)
    {
      throw new IOException("Upload Data length exceeds the allowed max length");
    }

    this.request = request;

    if (formData)
    {
      uploadT(request);
    }
  }

  private void uploadT(HttpServletRequest request) throws IOException
  {
    int declaredLength = request.getContentLength();

    InputStream in = request.getInputStream(); // get input stream

    // collect data as it arrives instead of sizing a buffer up front

    ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
    byte[] block = new byte[8192];

    // store the maximum uploadable amount

    int bytes = 0; // number of bytes read by current

    // read of servlet input stream

    int totalBytes = 0; // total number of bytes read from

    // servlet input stream

    while (declaredLength < 0 || totalBytes < declaredLength)
    {
      // read a block of data from servlet stream

      int toRead = block.length;
      if (declaredLength >= 0 && declaredLength - totalBytes < toRead)
      {
        toRead = declaredLength - totalBytes;
      }

      bytes = in.read(block, 0, toRead);

      // if no data read then finished with read

      if (bytes <= 0)
        break;

      totalBytes += bytes;

      if (contentLimit > 0 && totalBytes > contentLimit)
      {
        throw new IOException("Upload Data length exceeds the allowed max length");
      }

      dataOut.write(block, 0, bytes);

    }

    binDataArray = dataOut.toByteArray();

    // need to parse the binary buffer and set up field and file parts
    // need to distinguish field types
    // get boundary

    boolean done = false;
    String boundary = new String();

    formDataLength = binDataArray.length;
    curIndex = 0;
    while ((done == false) && (curIndex < formDataLength))
    {
      if (binDataArray[curIndex] == 13)
      {
        done = true;
      }
      else
      {
        boundary += (char) binDataArray[curIndex];
      }
      curIndex++;
    }

    bboundary = getBinaryData(0, curIndex - 2);

    curIndex++; // move over LF

    boolean bFile = false;
    byte[] bheader = null;
    String sheader = null;
    String fldName = null;

    while (curIndex < formDataLength)
    {
      // for each section

      bheader = getNextDataHeader();

      if (encoding != null)
      {
        sheader = new String(bheader, encoding);
      }
      else
      {
        sheader = new String(bheader);
      }

      bFile = sheader.indexOf("filename") > 0;
      // get field name

      fldName = getFieldName(sheader, "name");

      curIndex += 2; // move over CR and LF

      int[] posArray = new int[2];
      getNextDataSection(posArray);

      if (bFile)
      {
        // get file name

        String value = getFieldName(sheader, "filename");

        if (posArray[0] == -1)
        {
          value = null;
        }

        if (parameters.containsKey(fldName))
        {
          Vector vec = (Vector) parameters.get(fldName);
          vec.addElement(value);
        }
        else
        {
          Vector vec = new Vector();
          vec.addElement(value);
          parameters.put(fldName, vec);
        }

        FormFile upf = null;
        String fileName = null;

        if (posArray[0] != -1)
        {
          upf = new FormFile(this, posArray[0], posArray[1]);

          // get only file name and add it to the file part

          fileName = getFileName(value);
          upf.setFileName(fileName);
        }

        if (FormFiles.containsKey(fldName))
        {
          Vector vec = (Vector) FormFiles.get(fldName);
          vec.addElement(upf);
        }
        else
        {
          Vector vec = new Vector();
          vec.addElement(upf);
          FormFiles.put(fldName, vec);
        }
      }
      else
      {
        // get field value

        String value = "";
        if (posArray[0] != -1)
        {
          if (encoding != null)
          {
            value = new String(getBinaryData(posArray[0], posArray[1]), encoding);
          }
          else
          {
            value = new String(getBinaryData(posArray[0], posArray[1]));
          }
        }

        if (parameters.containsKey(fldName))
        {
          Vector vec = (Vector) parameters.get(fldName);
          vec.addElement(value);
        }
        else
        {
          Vector vec = new Vector();
          vec.addElement(value);
          parameters.put(fldName, vec);
        }
      }

      // test if all the data has been read
      if (curIndex + 1 >= formDataLength || (char) binDataArray[curIndex + 1] == '-')
        break;

      curIndex += 2;
    } // end while (curIndex < formDataLength)

  } // end uploadT

  // -----------------setContentLimit------------------

  private void setContentLimit(int limit)
  {
    if (limit < 0)
    {
      limit = 0;
    }

    contentLimit = limit;
  }

  // ---------utility to get next data header ---------
  private byte[] getNextDataHeader() throws IOException
  {
    // this method positions the binary array at
    // the start of the next header or section

    int start = curIndex;
    int end = 0;
    int len = 0;

    boolean dataReady = false;

    while ((dataReady == false) && (curIndex < formDataLength - 4))
    {

      if ((binDataArray[curIndex] == 13) && (binDataArray[curIndex + 2] == 13))
      {
        dataReady = true;
        end = curIndex - 1;
        curIndex += 2; // move over CR LF
      }
      else
      {
        curIndex++;
      }
    }

    return getBinaryData(start, end);
  } // end getNextDataHeader

  // --------utility to get next data section ---------

  private void getNextDataSection(int[] posArray)
  {
    // this method positions the binary array at
    // the start of the next header or section

    boolean boundaryFound = false;
    int currentPos = curIndex; // set temp current position
    int sectionPos = 0;
    int boundaryLen = bboundary.length;
    int startData = curIndex;
    int endData = 0;

    while ((boundaryFound == false) && (currentPos < formDataLength))
    {

      if (binDataArray[currentPos] == bboundary[sectionPos])
      {
        if (sectionPos == boundaryLen - 1)
        {
          boundaryFound = true;
          endData = (currentPos - boundaryLen) + 1 - 3; // remove LF CR -
          // and ONE more
        }
        else
        {
          currentPos++;
          sectionPos++;
        }
      }
      else
      {
        currentPos++;
        sectionPos = 0;
      }
    } // end inner loop

    posArray[0] = startData;
    posArray[1] = endData;

    if (startData > endData)
    {
      posArray[0] = posArray[1] = -1;
    }

    curIndex = endData + boundaryLen + 3; // move beyond CR LF - and LF or -

    if (!boundaryFound)
    {
      curIndex = formDataLength; // no closing boundary: the body ends here
    }

  } // end get next session section

  // -------utility get field name ---------

  private String getFieldName(String dataHeader, String fieldName)
  {
    String token = new String();
    String value = new String();
    int pos = 0;

    int i = 0;
    int start = 0;
    int end = 0;

    // get name

    token = fieldName + "=\"";
    pos = dataHeader.indexOf(token);

    if (pos > 0)
    {

      i = pos + token.length();
      start = i;

      token = "\"";
      end = dataHeader.indexOf(token, i);

      if ((start > 0) && (end > 0))
      {
        value = dataHeader.substring(start, end);
      }
    }
    return value;
  }

  // -------utility get file name ---------
  private String getFileName(String filePathName)
  {
    // 디렉토리나 드라이브 명은 제거한 파일명만 얻어옴.

    String token = new String();
    String value = new String();
    int pos = 0;

    int i = 0;
    int start = 0;
    int end = 0;

    // get name
    pos = filePathName.lastIndexOf('/');
    if (pos != -1)
      return filePathName.substring(pos + 1, filePathName.length());
    pos = filePathName.lastIndexOf('\\');
    if (pos != -1)
      return filePathName.substring(pos + 1, filePathName.length());

    return filePathName;
  }
}
