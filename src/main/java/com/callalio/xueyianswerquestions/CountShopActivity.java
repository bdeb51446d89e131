/*
 * Shop screen that lists goods in a grid. onCreate binds views and calls loadGoods, which guards
 * with isLoading, shows a loading dialog and starts CountShopLoadThread. parseGoodsXml reads an
 * XML reply into goodsArray and reports to CountShopHandler through a Message whose data carries
 * an int "index": 0 for goods parsed, 2 for a server "error", 4 for success with no goods.
 * postResult sends the same shape of message plus a "msg" string. A grid tap opens
 * GoodDialogActivity with that entry's fields, the back layout finishes, and the my-goods button
 * opens MyGoodsActivity.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.adapter.ShopListAdapter;
import com.callalio.xueyianswerquestions.model.QuestionInfo;
import com.callalio.xueyianswerquestions.model2.ApiUrls;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class CountShopActivity extends Activity implements OnClickListener, OnItemClickListener {
    Context context;
    GridView gv_shoplist;
    private Button btn_mygoods;
    private RelativeLayout rl_back;

    ShopListAdapter goodsAdapter;
    Dialog loadingDialog;
    /**
     * Starts empty in onCreate, and onItemClick reads entries from it by grid position.
     */
    List goodsList;
    boolean firstLoad = true;
    String itemListUrl = ApiUrls.itemList;
    /**
     * Set by loadGoods to stop a second load from starting, and cleared by parseGoodsXml when a
     * successful reply has no goods.
     */
    boolean isLoading = false;
    boolean canReload = true;
    private int pageIndex = 0;
    /**
     * Cleared when a successful reply contains no goods element.
     */
    boolean hasMoreData = true;
    boolean loadFinished = false;
    /**
     * Replaced on each successful parse with one entry per goods element, in document order.
     */
    QuestionInfo[] goodsArray;
    /**
     * All parse and load results are delivered as messages to this handler, which is given this
     * activity.
     */
    Handler handler = new CountShopHandler(this);

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.count_shop_lay);
        this.context = getApplicationContext();
        initViews();
        // The list is created before loadGoods starts the loader thread.
        this.goodsList = new ArrayList();
        loadGoods();
    }

    private void initViews() {
        this.gv_shoplist = (GridView) findViewById(R.id.gv_shoplist);
        this.btn_mygoods = (Button) findViewById(R.id.btn_mygoods);
        this.btn_mygoods.setOnClickListener(this);
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.rl_back.setOnClickListener(this);
        this.gv_shoplist.setOnItemClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_mygoods:
                startActivity(new Intent(this, MyGoodsActivity.class));
                break;
            default:
                return;
        }
    }

    /**
     * position indexes goodsList, so that list must line up with the grid adapter order.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bundle keys follow the field mapping used in parseGoodsXml. goodid comes from title,
        // title from content, price from analysis, detail from option, storenum from thumbUrl and
        // sellnum from answer. intime, isin and isvirtual are not passed on.
        Intent inte = new Intent(this, GoodDialogActivity.class);
        Bundle b = new Bundle();
        b.putString("goodid", ((QuestionInfo) this.goodsList.get(position)).getTitle());
        b.putString("image", ((QuestionInfo) this.goodsList.get(position)).getImageUrl());
        b.putString("title", ((QuestionInfo) this.goodsList.get(position)).getContent());
        b.putString("price", ((QuestionInfo) this.goodsList.get(position)).getAnalysis());
        b.putString("detail", ((QuestionInfo) this.goodsList.get(position)).getOption());
        b.putString("storenum", ((QuestionInfo) this.goodsList.get(position)).getThumbUrl());
        b.putString("sellnum", ((QuestionInfo) this.goodsList.get(position)).getAnswer());
        inte.putExtras(b);
        startActivity(inte);
    }

    /**
     * Packs index and msg into the message's data Bundle and hands it to handler, so the result is
     * processed on the handler's looper thread rather than the caller's.
     */
    final void postResult(int index, String msg) {
        Message m = new Message();
        m.getData().putInt("index", index);
        m.getData().putString("msg", msg);
        this.handler.sendMessage(m);
    }

    private void loadGoods() {
        // A load already in progress makes this call do nothing, so repeated calls don't stack
        // dialogs or threads.
        if (this.isLoading) {
            return;
        }
        this.isLoading = true;
        // A new dialog is made on each load and stored in loadingDialog, replacing the reference
        // to any earlier one.
        this.loadingDialog = new Dialog(this, R.style.progress_dialog);
        this.loadingDialog.setContentView(R.layout.dialog);
        // The transparent window background leaves only the dialog layout visible.
        this.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) this.loadingDialog.findViewById(R.id.id_tv_loadingmsg)).setText("摆放商品中...");
        this.loadingDialog.show();
        // The loading work runs off the main thread, and the thread is given this activity.
        new CountShopLoadThread(this).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics and push calls here pair with the ones in onPause, with the class name used as
        // the page name.
        JPushInterface.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * Returns true only when the root's response attribute is "success", with or without goods.
     * Parser setup or parse failures, an "error" reply and any other value return false. Only the
     * success and error paths send a handler message.
     */
    public boolean parseGoodsXml(InputStream in) {
        Element root = null;
        String res = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        Document document = null;
        try {
            document = builder.parse(in);
        } catch (SAXException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            root = document.getDocumentElement();
            // A missing attribute matches neither "success" nor "error", so it ends in the final
            // else, which returns false with no message.
            res = root.getAttribute("response");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (res.equals("success")) {
            // An empty reply stops further loading through the flags and sends index 4, yet still
            // returns true.
            if (root.getElementsByTagName("goods").getLength() == 0) {// 无商品数据
                this.isLoading = false;
                this.hasMoreData = false;
                Message emptyMsg = new Message();
                emptyMsg.getData().putInt("index", 4);
                this.handler.sendMessage(emptyMsg);
                return true;
            }
            // Fields are matched by position: the i-th goodid, title, image and so on found
            // anywhere under the root are taken as the i-th goods. So each field tag must appear
            // at least once per goods element, in the same order. For example, 3 goods read items
            // 0 to 2 of every tag list.
            this.goodsArray = new QuestionInfo[root.getElementsByTagName("goods").getLength()];
            for (int i = 0; i < root.getElementsByTagName("goods").getLength(); i++) {
                // QuestionInfo setters take other meanings here: goodid→title, title→content,
                // image→imageUrl, storenum→thumbUrl, sellnum→answer, price→analysis,
                // details→option, intime→type, isin→difficulty, isvirtual→source.
                QuestionInfo goods = new QuestionInfo();
                // A tag with no child node, such as an empty goodid element, becomes "" instead of
                // null. Each field below follows the same pattern.
                if (root.getElementsByTagName("goodid").item(i).getFirstChild() != null) {
                    String good = root.getElementsByTagName("goodid").item(i).getFirstChild().getNodeValue();
                    if (good != null) {
                        goods.setTitle(good);
                    } else {
                        goods.setTitle("");
                    }
                } else {
                    goods.setTitle("");
                }
                if (root.getElementsByTagName("title").item(i).getFirstChild() != null) {
                    String goodname = root.getElementsByTagName("title").item(i).getFirstChild().getNodeValue();
                    if (goodname != null) {
                        goods.setContent(goodname);
                    } else {
                        goods.setContent("");
                    }
                } else {
                    goods.setContent("");
                }
                if (root.getElementsByTagName("image").item(i).getFirstChild() != null) {
                    String image = root.getElementsByTagName("image").item(i).getFirstChild().getNodeValue();
                    if (image != null) {
                        goods.setImageUrl(image);
                    } else {
                        goods.setImageUrl("");
                    }
                } else {
                    goods.setImageUrl("");
                }
                if (root.getElementsByTagName("storenum").item(i).getFirstChild() != null) {
                    String storenum = root.getElementsByTagName("storenum").item(i).getFirstChild().getNodeValue();
                    if (storenum != null) {
                        goods.setThumbUrl(storenum);
                    } else {
                        goods.setThumbUrl("");
                    }
                } else {
                    goods.setThumbUrl("");
                }
                if (root.getElementsByTagName("sellnum").item(i).getFirstChild() != null) {
                    String sellnum = root.getElementsByTagName("sellnum").item(i).getFirstChild().getNodeValue();
                    if (sellnum != null) {
                        goods.setAnswer(sellnum);
                    } else {
                        goods.setAnswer("");
                    }
                } else {
                    goods.setAnswer("");
                }
                if (root.getElementsByTagName("price").item(i).getFirstChild() != null) {
                    String price = root.getElementsByTagName("price").item(i).getFirstChild().getNodeValue();
                    if (price != null) {
                        goods.setAnalysis(price);
                    } else {
                        goods.setAnalysis("");
                    }
                } else {
                    goods.setAnalysis("");
                }
                if (root.getElementsByTagName("details").item(i).getFirstChild() != null) {
                    String detail = root.getElementsByTagName("details").item(i).getFirstChild().getNodeValue();
                    if (detail != null) {
                        goods.setOption(detail);
                    } else {
                        goods.setOption("");
                    }
                } else {
                    goods.setOption("");
                }
                if (root.getElementsByTagName("intime").item(i).getFirstChild() != null) {
                    String intime = root.getElementsByTagName("intime").item(i).getFirstChild().getNodeValue();
                    if (intime != null) {
                        goods.setType(intime);
                    } else {
                        goods.setType("");
                    }
                } else {
                    goods.setType("");
                }
                if (root.getElementsByTagName("isin").item(i).getFirstChild() != null) {
                    String isin = root.getElementsByTagName("isin").item(i).getFirstChild().getNodeValue();
                    if (isin != null) {
                        goods.setDifficulty(isin);
                    } else {
                        goods.setDifficulty("");
                    }
                } else {
                    goods.setDifficulty("");
                }
                if (root.getElementsByTagName("isvirtual").item(i).getFirstChild() != null) {
                    String isvirtual = root.getElementsByTagName("isvirtual").item(i).getFirstChild().getNodeValue();
                    if (isvirtual != null) {
                        goods.setSource(isvirtual);
                    } else {
                        goods.setSource("");
                    }
                } else {
                    goods.setSource("");
                }
                if (this.goodsArray == null) {
                    break;
                }
                this.goodsArray[i] = goods;
            }
            // 加载数据成功
            Message successMsg = new Message();
            // index 0 is sent only after the whole array is built, and goodsList is not changed by
            // this method.
            successMsg.getData().putInt("index", 0);
            this.handler.sendMessage(successMsg);
            return true;
        } else if (res.equals("error")) {
            // 加载数据失败
            Message errorMsg = new Message();
            // A server "error" reply sends index 2 and returns false.
            errorMsg.getData().putInt("index", 2);
            this.handler.sendMessage(errorMsg);
            return false;
        } else {
            return false;
        }
    }
}
