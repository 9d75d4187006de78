/*
 * Builds the whole workbook in memory, and nothing reaches the stream until close, which writes
 * the workbook and then closes the stream. writeTitle and write each append a row at the next free
 * row number, so calling writeTitle first puts the names on top. Each value goes in the cell at
 * its schema position and is typed by its Java class.
 */
package org.cylenor.commons.dbx;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;

/**
 * Writes records as the rows of one sheet, a cell a column in schema order; close() writes the
 * workbook to the stream.
 */
public class XLSWriter {
    private final Schema schema;
    private final OutputStream out;
    private final HSSFWorkbook workbook = new HSSFWorkbook();
    private final HSSFSheet sheet = workbook.createSheet();
    private final HSSFCellStyle dateStyle = workbook.createCellStyle();

    public XLSWriter(Schema schema, OutputStream out) {
        this.schema = schema;
        this.out = out;
        dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
    }

    /**
     * Writes a row of the column names.
     */
    public void writeTitle() {
        // Rows are created one after another from 0, so the count of existing rows is the next
        // free row number.
        HSSFRow row = sheet.createRow(sheet.getPhysicalNumberOfRows());
        for (int i = 0; i < schema.getColumnCount(); i++) {
            row.createCell(i).setCellValue(schema.getColumn(i).getName());
        }
    }

    public void write(Record record) {
        HSSFRow row = sheet.createRow(sheet.getPhysicalNumberOfRows());
        for (int i = 0; i < schema.getColumnCount(); i++) {
            Object value = record.get(schema.getColumn(i).getIndex());
            // A null value creates no cell, so that cell stays blank.
            if (value == null) {
                continue;
            }
            Cell cell = row.createCell(i);
            if (value instanceof Number) {
                cell.setCellValue(((Number) value).doubleValue());
            } else if (value instanceof java.util.Date) {
                cell.setCellValue((java.util.Date) value);
                // Without this style the cell would show only the date's bare serial number.
                cell.setCellStyle(dateStyle);
            } else if (value instanceof Boolean) {
                cell.setCellValue(((Boolean) value).booleanValue());
            } else {
                cell.setCellValue(value.toString());
            }
        }
    }

    public void close() throws IOException {
        try {
            workbook.write(out);
        } finally {
            out.close();
        }
    }
}
