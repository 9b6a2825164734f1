/*
 * Shows a full-screen list of countries with their international dialling prefixes for the user to
 * pick from. onCreate removes the title bar, inflates the list layout, builds the fixed country
 * table with loadCountries, stores it in the countries field, wraps it in a CountryCodeAdapter
 * using the row layout and attaches that adapter to the ListView. Item taps go to a
 * CountryPickListener, which is handed this activity; what a pick does is decided there. The table
 * exists only in code, so adding or changing a country means editing loadCountries.
 */
package com.ixririx.minidar.join;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.ixririx.minidar.R;

import java.util.ArrayList;

/**
 * Each instance builds its own copy of the table when it is created; nothing is kept between
 * launches.
 */
public class CountryCodeActivity extends Activity {

    /**
     * Set in onCreate to the same list object the adapter shows, and left null if setup throws
     * before that assignment. It is package-private, so other classes in this package can reach it
     * through the activity.
     */
    ArrayList<CountryCode> countries;

    /**
     * Returns a new ArrayList of 197 name and prefix pairs, one per add call, in the order they
     * are added. The Korean names follow Hangul syllable order, so a new entry belongs at its
     * sorted place to keep the list easy to scan. Names are distinct but prefixes are not: "+1"
     * appears for three entries and "+590" for four, so code that maps a choice back to a country
     * should use the list position or the name, not the prefix.
     */
    private ArrayList<CountryCode> loadCountries() {
        // This local shadows the countries field; the field is only assigned from the return value
        // in onCreate.
        ArrayList<CountryCode> countries = new ArrayList<>();
        countries.add(new CountryCode("가나","+233"));
        countries.add(new CountryCode("가봉","+241"));
        countries.add(new CountryCode("감비아","+220"));
        countries.add(new CountryCode("과들루프","+590"));
        countries.add(new CountryCode("과테말라","+502"));
        // Prefixes are stored as text with a leading plus and one to four digits, and some include
        // an area code after the country code. "+1671" is five characters while "+1" is two, so no
        // code may assume a fixed length or split the prefix at a fixed position.
        countries.add(new CountryCode("괌","+1671"));
        countries.add(new CountryCode("그레나다","+1473"));
        countries.add(new CountryCode("그루지아","+995"));
        countries.add(new CountryCode("그리스","+30"));
        countries.add(new CountryCode("그린랜드","+299"));
        countries.add(new CountryCode("기니","+224"));
        countries.add(new CountryCode("나미비아","+264"));
        countries.add(new CountryCode("나이제리아","+234"));
        countries.add(new CountryCode("남아프리카공화국","+27"));
        countries.add(new CountryCode("네덜란드","+31"));
        countries.add(new CountryCode("네덜란드령엔틸리스","+599"));
        countries.add(new CountryCode("네델란드령서인도제도","+599"));
        countries.add(new CountryCode("네팔","+977"));
        countries.add(new CountryCode("노르웨이","+47"));
        countries.add(new CountryCode("뉴질랜드","+64"));
        countries.add(new CountryCode("뉴칼레도니아","+687"));
        countries.add(new CountryCode("니제르","+227"));
        countries.add(new CountryCode("니카라과","+505"));
        countries.add(new CountryCode("대만","+886"));
        countries.add(new CountryCode("덴마크","+45"));
        countries.add(new CountryCode("도미니카공화국","+1809"));
        countries.add(new CountryCode("독일","+49"));
        countries.add(new CountryCode("라오스","+856"));
        countries.add(new CountryCode("라이베리아","+231"));
        countries.add(new CountryCode("라트비아","+371"));
        countries.add(new CountryCode("러시아","+7"));
        countries.add(new CountryCode("레바논","+961"));
        countries.add(new CountryCode("레소토","+266"));
        countries.add(new CountryCode("레위니옹제도","+262"));
        countries.add(new CountryCode("루마니아","+40"));
        countries.add(new CountryCode("룩셈부르크","+352"));
        countries.add(new CountryCode("르완다","+250"));
        countries.add(new CountryCode("리비아","+218"));
        countries.add(new CountryCode("리투아니아","+370"));
        countries.add(new CountryCode("리히텐슈타인","+423"));
        countries.add(new CountryCode("마다가스카르","+261"));
        countries.add(new CountryCode("마르티니크","+596"));
        countries.add(new CountryCode("마이크로네시아","+691"));
        countries.add(new CountryCode("마카오","+853"));
        countries.add(new CountryCode("마케도니아","+389"));
        countries.add(new CountryCode("말라위","+265"));
        countries.add(new CountryCode("말레이시아","+60"));
        countries.add(new CountryCode("말리","+223"));
        countries.add(new CountryCode("말타","+356"));
        countries.add(new CountryCode("멕시코","+52"));
        countries.add(new CountryCode("모나코","+377"));
        // The numeric suffix keeps this name distinct from the previous entry, which has the same
        // "+377" prefix; the four 프랑스령서인도제도 entries use the same pattern.
        countries.add(new CountryCode("모나코2","+377"));
        countries.add(new CountryCode("모로코","+212"));
        countries.add(new CountryCode("모리셔스","+230"));
        countries.add(new CountryCode("모리타니","+222"));
        countries.add(new CountryCode("모잠비크","+258"));
        countries.add(new CountryCode("몰도바","+373"));
        countries.add(new CountryCode("몰디브","+960"));
        countries.add(new CountryCode("몽골","+976"));
        countries.add(new CountryCode("미국","+1"));
        countries.add(new CountryCode("미얀마","+95"));
        countries.add(new CountryCode("바누아투","+678"));
        countries.add(new CountryCode("바레인","+973"));
        countries.add(new CountryCode("바베이도스","+1246"));
        countries.add(new CountryCode("방글라데쉬","+880"));
        countries.add(new CountryCode("버뮤다","+1441"));
        countries.add(new CountryCode("베네수엘라","+58"));
        countries.add(new CountryCode("베닌","+229"));
        countries.add(new CountryCode("베트남","+84"));
        countries.add(new CountryCode("벨기에","+32"));
        countries.add(new CountryCode("벨라루시","+375"));
        countries.add(new CountryCode("보스니아","+387"));
        countries.add(new CountryCode("보츠와나","+267"));
        countries.add(new CountryCode("볼리비아","+591"));
        countries.add(new CountryCode("부룬디","+257"));
        countries.add(new CountryCode("부르나이","+673"));
        countries.add(new CountryCode("부르키나파소","+226"));
        countries.add(new CountryCode("불가리아","+359"));
        countries.add(new CountryCode("브라질","+55"));
        countries.add(new CountryCode("사우디아라비아","+966"));
        countries.add(new CountryCode("사이판","+670"));
        countries.add(new CountryCode("세네갈","+221"));
        countries.add(new CountryCode("세이셸","+248"));
        countries.add(new CountryCode("세인트루시아","+1758"));
        countries.add(new CountryCode("세인트빈센트","+1784"));
        countries.add(new CountryCode("수단","+249"));
        countries.add(new CountryCode("수리남","+597"));
        countries.add(new CountryCode("스리랑카","+94"));
        countries.add(new CountryCode("스와질랜드","+268"));
        countries.add(new CountryCode("스웨덴","+46"));
        countries.add(new CountryCode("스위스","+41"));
        countries.add(new CountryCode("스페인","+34"));
        countries.add(new CountryCode("슬로바키아","+421"));
        countries.add(new CountryCode("슬로베니아","+386"));
        countries.add(new CountryCode("시리아","+963"));
        countries.add(new CountryCode("시에라리온","+232"));
        countries.add(new CountryCode("싱가폴","+65"));
        countries.add(new CountryCode("싸이프러스","+357"));
        countries.add(new CountryCode("아랍에미리트연합","+971"));
        countries.add(new CountryCode("아루바","+297"));
        countries.add(new CountryCode("아르헨티나","+54"));
        countries.add(new CountryCode("아메니아","+374"));
        countries.add(new CountryCode("아이보리코스트","+225"));
        countries.add(new CountryCode("아이슬란드","+354"));
        countries.add(new CountryCode("아이티","+509"));
        countries.add(new CountryCode("아일랜드","+353"));
        countries.add(new CountryCode("아제르바이잔","+994"));
        countries.add(new CountryCode("아프가니스탄","+93"));
        countries.add(new CountryCode("안도라","+376"));
        countries.add(new CountryCode("안티구아&바부다","+1268"));
        countries.add(new CountryCode("알바니아","+355"));
        countries.add(new CountryCode("알제리아","+213"));
        countries.add(new CountryCode("에스토니아","+372"));
        countries.add(new CountryCode("에콰도르","+593"));
        countries.add(new CountryCode("에콰토리얼기니","+240"));
        countries.add(new CountryCode("에티오피아","+251"));
        countries.add(new CountryCode("엘살바도르","+503"));
        countries.add(new CountryCode("영국","+44"));
        countries.add(new CountryCode("영국령버진제도","+1284"));
        countries.add(new CountryCode("예멘","+967"));
        countries.add(new CountryCode("오만","+968"));
        countries.add(new CountryCode("오스트레일리아호주","+61"));
        countries.add(new CountryCode("오스트리아","+43"));
        countries.add(new CountryCode("온두라스","+504"));
        countries.add(new CountryCode("요르단","+962"));
        countries.add(new CountryCode("우간다","+256"));
        countries.add(new CountryCode("우루과이","+598"));
        countries.add(new CountryCode("우즈베키스탄","+998"));
        countries.add(new CountryCode("우크라이나","+380"));
        countries.add(new CountryCode("유고슬라비아","+381"));
        countries.add(new CountryCode("이라크","+964"));
        countries.add(new CountryCode("이란","+98"));
        countries.add(new CountryCode("이스라엘","+972"));
        countries.add(new CountryCode("이집트","+20"));
        countries.add(new CountryCode("이탈리아","+39"));
        countries.add(new CountryCode("인도","+91"));
        countries.add(new CountryCode("인도네시아","+62"));
        countries.add(new CountryCode("일본","+81"));
        countries.add(new CountryCode("자메이카","+1876"));
        countries.add(new CountryCode("잠비아","+260"));
        countries.add(new CountryCode("중국","+86"));
        countries.add(new CountryCode("중앙아프리카공화국","+236"));
        countries.add(new CountryCode("지부띠","+253"));
        countries.add(new CountryCode("지브랄타","+350"));
        countries.add(new CountryCode("짐바브웨이","+263"));
        countries.add(new CountryCode("챠드","+235"));
        countries.add(new CountryCode("체코","+420"));
        countries.add(new CountryCode("칠레","+56"));
        countries.add(new CountryCode("카라바흐","+374"));
        countries.add(new CountryCode("카리브해서인도제도","+596"));
        countries.add(new CountryCode("카메룬","+237"));
        countries.add(new CountryCode("카보베르데","+238"));
        countries.add(new CountryCode("카자흐스탄","+7"));
        countries.add(new CountryCode("캄보디아","+855"));
        countries.add(new CountryCode("캐나다","+1"));
        countries.add(new CountryCode("케냐","+254"));
        countries.add(new CountryCode("케이맨제도","+1345"));
        // This shares "+377" with both 모나코 entries, so three rows show the same prefix.
        countries.add(new CountryCode("코소보","+377"));
        countries.add(new CountryCode("코스타리카","+506"));
        countries.add(new CountryCode("콜롬비아","+57"));
        countries.add(new CountryCode("콩고","+242"));
        countries.add(new CountryCode("콩고민주공화국","+243"));
        countries.add(new CountryCode("콰타르","+974"));
        countries.add(new CountryCode("쿠바","+53"));
        countries.add(new CountryCode("쿠웨이트","+965"));
        countries.add(new CountryCode("크로아티아","+385"));
        countries.add(new CountryCode("키르기즈스탄","+996"));
        countries.add(new CountryCode("타지키스탄","+992"));
        countries.add(new CountryCode("탄자니아","+255"));
        countries.add(new CountryCode("태국","+66"));
        countries.add(new CountryCode("터키","+90"));
        countries.add(new CountryCode("토고","+228"));
        countries.add(new CountryCode("투르크메니스탄","+993"));
        countries.add(new CountryCode("튀니지","+216"));
        countries.add(new CountryCode("트리니다드토바고","+1868"));
        countries.add(new CountryCode("티모르","+670"));
        countries.add(new CountryCode("파나마","+507"));
        countries.add(new CountryCode("파라과이","+595"));
        countries.add(new CountryCode("파키스탄","+92"));
        countries.add(new CountryCode("팔레스타인","+970"));
        // Two names here map to "+970", as 러시아 and 카자흐스탄 share "+7", so a prefix alone cannot tell
        // these rows apart.
        countries.add(new CountryCode("팔레스타인자치지구","+970"));
        countries.add(new CountryCode("페로제도","+298"));
        countries.add(new CountryCode("페루","+51"));
        countries.add(new CountryCode("포르투갈","+351"));
        countries.add(new CountryCode("폴란드","+48"));
        countries.add(new CountryCode("푸에르토리코","+1"));
        countries.add(new CountryCode("프랑스","+33"));
        countries.add(new CountryCode("프랑스령서인도제도1","+590"));
        countries.add(new CountryCode("프랑스령서인도제도2","+590"));
        countries.add(new CountryCode("프랑스령서인도제도3","+590"));
        countries.add(new CountryCode("프랑스령서인도제도4","+596"));
        countries.add(new CountryCode("피지","+679"));
        countries.add(new CountryCode("핀란드","+358"));
        countries.add(new CountryCode("필리핀","+63"));
        countries.add(new CountryCode("한국","+82"));
        countries.add(new CountryCode("헝가리","+36"));
        countries.add(new CountryCode("홍콩","+852"));

        // The caller owns the returned list; this method keeps no reference to it.
        return countries;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setup step is inside one try, so an exception at any step skips all the steps
        // after it while the activity still opens. For example, if inflating the layout throws, no
        // adapter or click listener is attached.
        try {
            // This must run before setContentView. Requesting a window feature after the content
            // is set makes Android throw, and the catch below would swallow that exception and
            // leave the list empty.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.country_list);
            // Stored in the field before the adapter is built, so the activity and the adapter
            // hold the same list object.
            countries = loadCountries();
            // Each row is inflated from country_list_item, and the adapter receives the entries in
            // the order loadCountries added them.
            CountryCodeAdapter adapter = new CountryCodeAdapter(this, R.layout.country_list_item, countries);
            // Looked up only after setContentView, because before the layout is inflated
            // findViewById returns null and setAdapter would throw.
            ListView countryList = (ListView) findViewById(R.id.country_list);
            countryList.setAdapter(adapter);
            // The listener receives the activity itself, so it can act on this activity after a
            // pick. A new listener is created each time onCreate runs.
            countryList.setOnItemClickListener(new CountryPickListener(this));
        } catch (Exception e) {
            // The failure is only printed as a stack trace. The user sees nothing, and the
            // activity is not finished.
            e.printStackTrace();
        }
    }
}
