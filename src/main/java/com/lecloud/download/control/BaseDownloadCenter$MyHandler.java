package com.lecloud.download.control;

import com.lecloud.leutils.LeLog;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the text of each node element that appears after a nodelist start tag. Collection stops
 * only at a location end tag, not at the end of nodelist. getDownloadurl returns the first entry
 * or null.
 */
class BaseDownloadCenter$MyHandler extends DefaultHandler {
    final BaseDownloadCenter center;
    private List<String> downloadUrls;
    private boolean isNodelist = false;
    private StringBuilder sb;
    private boolean startRecord = false;

    BaseDownloadCenter$MyHandler(BaseDownloadCenter center) {
        this.center = center;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // 不加载外部实体
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.downloadUrls = new ArrayList<>();
        this.sb = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("nodelist".equals(localName)) {
            this.isNodelist = true;
        }
        if (this.isNodelist && "node".equals(localName)) {
            // The buffer is cleared at each node start, so each entry holds only that node's text.
            // Text split across several characters calls is joined.
            this.sb.delete(0, this.sb.length());
            this.startRecord = true;
        }
    }

    public String getDownloadurl() {
        if (this.downloadUrls.size() > 0) {
            return this.downloadUrls.get(0);
        }
        LeLog.dPrint("DownloadControl", "\u89e3\u6790\u4e0b\u8f7d\u5730\u5740\u5931\u8d25.... \u9700\u8981\u67e5\u770b\u5f53\u524dlinkshell \u52a0\u5bc6\u540e\u8bf7\u6c42\u7ed3\u679c\u662f\u5426\u6b63\u786e ");
        return null;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // After the first node, text between nodes is also buffered, but it is discarded at the
        // next node start.
        if (this.startRecord) {
            this.sb.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (this.isNodelist && "node".equals(localName)) {
            this.downloadUrls.add(this.sb.toString());
        }
        if (localName.equals("location")) {
            this.isNodelist = false;
        }
    }
}
