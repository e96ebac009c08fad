/*
 * Reads the asset activity_path.xml with SAX and builds a map from each code element's name
 * attribute to a PathBean. Each code element creates a fresh bean with its name, tag and numeric
 * index. A path element then fills that same bean's path and login flag, and the bean is stored
 * when its code element closes. startParse must run before getPathMap holds entries. Parse errors
 * are printed, and entries stored before the failure remain.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.misanix.xiamen.findcouponsnet.bean.PathBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xml解析
 */
public class PathParser {

    private AddressParserHandler handler;

    /**
     * 用于存放解析后的path地址
     */
    private HashMap<String,PathBean> pathMap = new HashMap<String,PathBean>();

    /**
     * Returns the live map, not a copy. Repeated startParse calls add to the same map, with later
     * beans replacing earlier ones under an equal code.
     */
    public HashMap<String, PathBean> getPathMap() {
        return pathMap;
    }

    public void startParse(Context context){
        AssetManager am = context.getAssets();
        InputStream is = null;
        //获取解析工厂
        SAXParserFactory factory;
        // The finally block closes the asset stream whether the parse succeeds or throws.
        try {
            is = am.open("activity_path.xml");
            //创建一个解析
            factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            handler = new AddressParserHandler();
            saxParser.parse(is, handler);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 继承DefaultHandler复写方法
     *
     */
    public class AddressParserHandler extends DefaultHandler {

        /**
         * The bean for the most recent code element, shared between startElement and endElement;
         * path elements write into it.
         */
        private PathBean pathBean;

        /**
         * 当文档开始解析
         */
        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {

            // qName is compared, so element names must appear without namespace prefixes.
            if(qName.equals("code")){
                pathBean = new PathBean();
                String code = atts.getValue("name");
                String tag = atts.getValue("tag");
                String index = atts.getValue("index");
                String loginStr = atts.getValue("");
                if(!StringUtil.isEmpty(code)){
                    pathBean.setCode(code);
                }
                if(!StringUtil.isEmpty(tag)){
                    pathBean.setTag(tag);
                }
                if(!StringUtil.isEmpty(index)){
                    // A non-numeric index throws NumberFormatException, which aborts the parse and
                    // is caught in startParse.
                    int index_int = Integer.parseInt(index);
                    pathBean.setIndex(index_int);
                }
            }
            else if(qName.equals("path")){
                // pathBean is null until a code element has been seen, so path elements rely on
                // appearing after one.
                String path = atts.getValue("name");
                String login = atts.getValue("login");
                if(!StringUtil.isEmpty(path)){
                    pathBean.setPath(path);
                }
                if(!StringUtil.isEmpty(login)){
                    // "0" means login is required and "1" means it isn't; any other value leaves
                    // the bean's flag unchanged.
                    if(login.equals("0")){
                        pathBean.setNeedLogin(true);
                    }else if (login.equals("1")){
                        pathBean.setNeedLogin(false);
                    }
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if(qName.equals("path")){

            }else if(qName.equals("code")){
                // The bean is keyed by code. A code element without a name is stored under a null
                // key, and a duplicate name replaces the earlier bean.
                pathMap.put(pathBean.getCode(),pathBean);
            }
        }
    }
}
