/*
 * Walks a POI sheet from its first to its last row number and keeps the current row for field,
 * which turns one cell into a raw value for RecordReader to convert.
 */
package org.cylenor.commons.dbx;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;

/**
 * Reads the rows of a sheet, passing over empty rows: column in-index n takes the n-th cell
 * (column A is 1). A formula cell gives its cached result.
 */
public class XLSReader extends RecordReader {
    private final HSSFSheet sheet;
    private final DataFormatter formatter = new DataFormatter();
    private int rowIndex;
    private Row row;

    public XLSReader(Schema schema, HSSFSheet sheet) {
        super(schema);
        this.sheet = sheet;
        this.rowIndex = sheet.getFirstRowNum();
    }

    protected boolean advance() {
        row = null;
        // getRow returns null for rows never created, so those rows are skipped; rowIndex already
        // points past the row returned.
        while (row == null && rowIndex <= sheet.getLastRowNum()) {
            row = sheet.getRow(rowIndex++);
        }
        return row != null;
    }

    protected Object field(Column column) {
        // In-index 1 maps to POI's 0-based cell 0, which is column A.
        Cell cell = row.getCell(column.getInIndex() - 1);
        if (cell == null) {
            return null;
        }
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
        case NUMERIC:
            if (DateUtil.isCellDateFormatted(cell)) {
                return cell.getDateCellValue();
            }
            // A STRING column gets the cell's displayed text, so a cell showing 12 yields "12"
            // rather than the "12.0" a Double would give; other types get the double.
            return column.getType() == Type.STRING ? formatter.formatCellValue(cell) : (Object) Double.valueOf(cell.getNumericCellValue());
        case STRING:
            return cell.getStringCellValue();
        case BOOLEAN:
            return Boolean.valueOf(cell.getBooleanCellValue());
        default:
            return null;
        }
    }

    public void close() {
    }
}
