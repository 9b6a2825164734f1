/*
 * Fetches one item as eim-json, using MessageVO.getFunctionKey as the item key. It parses the
 * reply with AtomFeedParser and RecordParser and passes the title, body, location, start, duration
 * and attachment strings to MainActivity.shareEvent. Field values arrive wrapped in JSON-style
 * arrays such as ["text","..."], and the wrappers are stripped by plain string replacement. Only a
 * 200 reply is parsed; any other status or failure ends silently. The connection manager is shut
 * down in every case.
 */
package com.ixririx.minidar;

import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.AtomFeedParser;
import com.ixririx.minidar.util.RecordParser;
import com.ixririx.minidar.vo.MessageVO;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class EventShareThread extends Thread {
    final MainActivity activity;
    final MessageVO item;

    EventShareThread(MainActivity activity, MessageVO item) {
        this.activity = activity;
        this.item = item;
    }

    public void run() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            // uuid 받아와서 파싱
            String uri = item.getFunctionKey();
            httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
                    new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
            httpClient.getParams().setParameter("http.connection.timeout", 5000);
            httpClient.getParams().setParameter("http.socket.timeout", 5000);
            HttpGet getRequest = new HttpGet(AppConstants.SERVER_MAIN + "/atom/item/" + uri + "/full/eim-json?");
            getRequest.setHeader("User-Agent", AppConstants.userAgent);
            HttpResponse res = httpClient.execute(getRequest);
            HttpEntity entity = res.getEntity();
            // 응답이 있을 때만 동작
            if (res.getStatusLine().getStatusCode() == 200) {
                // The stream is opened and closed only for a 200 reply; on any other status the
                // entity is never read before shutdown.
                InputStream inputStream = entity.getContent();
                // 파서 실행해서 feed 엔트리 받아옴
                AtomFeedParser parser = new AtomFeedParser();
                AtomFeedParser.FeedEntry feedEntry = parser.parseItem(inputStream);
                inputStream.close();
                String title = feedEntry.title;
                // parsing JSON
                try {
                    // event 파싱
                    String eventInfo = feedEntry.content;
                    // The same content string is parsed twice: r in event mode for the event
                    // fields, and r2 in note mode for the body.
                    RecordParser r = new RecordParser(eventInfo);
                    r.setParseEvent();
                    // note parsing
                    String noteInfo = feedEntry.content;
                    RecordParser r2 = new RecordParser(noteInfo);
                    r2.setParseNote();
                    // substring(9) drops the nine characters of the ["text"," prefix, so
                    // ["text","Hello"] becomes Hello once the trailing "] is removed; a body
                    // shorter than nine characters throws and skips the share.
                    String content = r2.getBody().substring(9).replace("\"]", "");
                    r2.setParseEvent();
                    // 비교해 가며 필요한 내용(String) 저장하기
                    String attach = r.getAttach();
                    String duration = r.getDuration();
                    String dtstart = r.getDtstart();
                    // The location, duration and start values are unwrapped the same way, so
                    // ["text","Room 1"] becomes Room 1.
                    String location = r.getLocation().replace("[\"text\",\"", "").replace("\"]", "");
                    duration = duration.replace("[\"text\",\"", "").replace("\"]", "");
                    dtstart = dtstart.replace("[\"text\",\"", "").replace("\"]", "");
                    // The first nine characters are compared with ["array"], which is the whole
                    // value for an empty list; an empty list becomes "" and ["array","a.png"]
                    // becomes a.png.
                    if (attach.subSequence(0, 9).equals("[\"array\"]")) {
                        // 첨부파일 없음
                        attach = attach.replace("[\"array\"]", "");
                    } else {
                        // 첨부파일 있음
                        attach = attach.replace("[\"array\",\"", "").replace("\"]", "");
                    }
                    // This call is reached only when every parse step above succeeded; an error in
                    // any field skips it without a log.
                    activity.shareEvent(uri, title, content, location, dtstart, duration, attach);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
