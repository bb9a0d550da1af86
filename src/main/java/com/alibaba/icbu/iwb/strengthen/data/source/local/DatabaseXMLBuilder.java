/*
 * Builds and migrates the SQLite schema from SQL kept in two XML asset files. Creation parses the
 * create-table asset with a SAX handler and runs the text of each sql element in document order.
 * Upgrade walks one version at a time, finding an element named FromNToN+1 in the upgrade asset by
 * DOM parsing and running its statements in a transaction. If a step fails, or no step runs, every
 * table is rebuilt from the create asset. QAPSQLiteOpenHelper calls create from onCreate and
 * upgrade from onUpgrade.
 */
package com.alibaba.icbu.iwb.strengthen.data.source.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DatabaseXMLBuilder {
    private static final String sTAG = "DatabaseXMLBuilder";

    private Context context;

    private String CREATE_TABLE_FILE = "QAP_CreateSQL.xml";
    private String UPGRADE_SQL_FILE = "QAP_UpgradeSQL.xml";

    public DatabaseXMLBuilder(Context context) {
        this.context = context;
    }

    public void create(SQLiteDatabase db) {
        recreateAllTables(db);
    }

    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        IWBLogUtils.v(sTAG, "QAP数据库版本升级，版本从[" + oldVersion + "]至[" + newVersion + "]");
        // 逐个版本升级，任一步失败则重建数据库
        int countBetweenNewVer = newVersion - oldVersion;
        boolean hasUpgradeEachVersion = false;
        int procVer = oldVersion;

        for (int i = 0; i < countBetweenNewVer; i++) {
            String upgradeSqlKey = String.format("From%1$sTo%2$s", procVer, procVer + 1);
            IWBLogUtils.w(sTAG, upgradeSqlKey);
            boolean upgradeSucc = upgradeUseXmlFile(upgradeSqlKey, db);
            if (upgradeSucc) {
                procVer += 1;
                hasUpgradeEachVersion = true;
                continue;
            }
            // The first failed step stops the loop and clears the flag, even if earlier steps
            // succeeded, so the rebuild below runs.
            hasUpgradeEachVersion = false;
            break;
        }
        if (!hasUpgradeEachVersion) {
            IWBLogUtils.e(sTAG, "QAP数据库升级失败，重新构建数据库...");
            recreateAllTables(db);
        }
    }

    /**
     * Any parse or SQL error is logged and rethrown as a RuntimeException, so a creation failure
     * propagates out of both create and upgrade.
     */
    private void recreateAllTables(SQLiteDatabase db) {
        InputStream tableSqlFileStream = null;
        try {
            IWBLogUtils.v(sTAG, "初始化QAP数据库表...");
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which the handler compares
            // against "sql".
            parserFactory.setNamespaceAware(true);
            SAXParser parser = parserFactory.newSAXParser();
            tableSqlFileStream = this.context.getAssets().open(CREATE_TABLE_FILE);
            XMLContentHandler handler = new XMLContentHandler();
            parser.parse(tableSqlFileStream, handler);
            for (String sql : handler.getSQLList()) {
                log(sql);
                db.execSQL(sql);
            }
            IWBLogUtils.v(sTAG, "完成初始化QAP数据库");
        } catch (Exception e) {
            IWBLogUtils.e(sTAG, "Create QAPStrengthen Database encountered exception!", e);
            throw new RuntimeException(e);
        } finally {
            closeStream(tableSqlFileStream);
        }
    }

    /**
     * Returns true when the step's element is absent or yields no statements, so that version
     * counts as needing no changes. Any parse or execution exception returns false.
     */
    private boolean upgradeUseXmlFile(String upgradeSqlKey, SQLiteDatabase db) {
        InputStream sqlFileStream = null;
        try {
            List<String> sqlList = new ArrayList<String>();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);
            sqlFileStream = this.context.getAssets().open(UPGRADE_SQL_FILE);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(sqlFileStream);
            Element root = dom.getDocumentElement();
            root.normalize();
            // Only the first element with this key is read.
            NodeList items = root.getElementsByTagName(upgradeSqlKey);
            if (items == null || items.getLength() < 1) {
                IWBLogUtils.w(sTAG, upgradeSqlKey + " not exit or child item is empty.");
                return true;
            }
            NodeList sqlElements = items.item(0).getChildNodes();
            for (int i = 0; i < sqlElements.getLength(); i++) {
                Node sqlEle = sqlElements.item(i);
                if (sqlEle.getNodeType() == Node.ELEMENT_NODE) {
                    if ("sql".equalsIgnoreCase(sqlEle.getNodeName())) {
                        NodeList sqlEleChilds = sqlEle.getChildNodes();
                        for (int j = 0; j < sqlEleChilds.getLength(); j++) {
                            Node sqlEleC = sqlEleChilds.item(j);
                            // Only CDATA children of each sql element are taken here. Plain text
                            // content is skipped, whereas the SAX path used for creation collects
                            // both.
                            if (sqlEleC.getNodeType() == Node.CDATA_SECTION_NODE) {
                                String sqlText = sqlEleC.getNodeValue();
                                if (sqlText != null) {
                                    sqlText = sqlText.trim();
                                    if (!TextUtils.isEmpty(sqlText)) {
                                        // Tabs and newlines become spaces so that multi-line SQL
                                        // reaches execSQL on one line.
                                        sqlText = sqlText.replaceAll("[\\t\\n]", " ");
                                        if (sqlText != null) {
                                            sqlList.add(sqlText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (sqlList.isEmpty()) {
                IWBLogUtils.w(sTAG, upgradeSqlKey + " parse sqls is empty.");
                return true;
            }
            // All statements of one step are grouped. If any throws, the transaction ends without
            // being marked successful and the catch returns false.
            db.beginTransaction();
            try {
                int count = 0;
                for (String sqlStatement : sqlList) {
                    log(sqlStatement);
                    db.execSQL(sqlStatement);
                    count++;
                }
                db.setTransactionSuccessful();
                return true;
            } finally {
                db.endTransaction();
            }
        } catch (Exception ex) {
            IWBLogUtils.e(sTAG, "升级QAP数据库失败！upgradeSqlKey：" + upgradeSqlKey, ex);
            return false;
        } finally {
            closeStream(sqlFileStream);
        }
    }

    /**
     * Ignores null and swallows close errors so that cleanup in finally never throws.
     */
    private void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // Do nothing
            }
        }
    }

    private void log(String info) {
        IWBLogUtils.i(sTAG, info);
    }

    /**
     * Collects the text of every element whose local name is sql, ignoring case. Any other start
     * tag nulls the buffer, so text outside sql elements is dropped. An element nested inside sql
     * also nulls it, and that statement is lost.
     */
    private static class XMLContentHandler extends DefaultHandler {
        private StringBuilder sql = new StringBuilder();

        private List<String> sqlList;

        @Override
        public void startDocument() throws SAXException {
            // The list is created only here, so getSQLList returns null if parsing never started.
            this.sqlList = new ArrayList<String>();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            if ("sql".equalsIgnoreCase(localName)) {
                this.sql = new StringBuilder();
            } else {
                this.sql = null;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (this.sql != null) {
                this.sql.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (this.sql != null) {
                if ("sql".equalsIgnoreCase(localName)) {
                    // The text is not trimmed: only tabs and newlines become spaces, and only
                    // empty strings are skipped.
                    String rs = this.sql.toString().replaceAll("[\\t\\n]", " ");
                    if (!TextUtils.isEmpty(rs)) {
                        this.sqlList.add(rs);
                    }
                }
            }
        }

        public List<String> getSQLList() {
            return sqlList;
        }
    }
}
