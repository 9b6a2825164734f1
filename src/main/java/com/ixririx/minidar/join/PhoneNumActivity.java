/*
 * Collects a phone number for sign-up: the screen is prefilled with a dial code and country name
 * looked up from the SIM's country, and with the SIM's own line number, and the user can pick
 * another country on a separate screen. init binds the views, builds the ISO-code-to-country table
 * and only then prefills, since the prefill reads that table. On the next button the code and
 * number are checked with libphonenumber using Korea as the default region, then split into three
 * digit groups plus the dial code and handed to ClauseActivity before this screen closes. The
 * phoneNumber and phoneParts fields are shared scratch state, written by both the prefill and the
 * split step.
 */
package com.ixririx.minidar.join;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ixririx.minidar.LoginActivity;
import com.ixririx.minidar.R;

import java.util.HashMap;

public class PhoneNumActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Obtained in setCountryCode and used there for both the SIM country and the SIM's line
	 * number.
	 */
	TelephonyManager telephonyManager;
	/**
	 * ISO country code read from the SIM; it is uppercased before the lookup because the table
	 * keys are uppercase.
	 */
	String simCountry;
	
	/**
	 * Maps an uppercase two-letter ISO code to a display name and dial code; filled once by
	 * buildCountryMap, called from init.
	 */
	HashMap<String, CountryInfo> countryMap;
	/**
	 * Entry found for the SIM country; it only prefills the two country views and is not updated
	 * when another country is picked.
	 */
	CountryInfo selectedCountry;
	
	TextView countryCodeText, countryNameText, loginText;
	ImageView nextButton;
	EditText phoneNumEdit;
	
	/**
	 * Holds the prefilled line number in setCountryCode, then the national digits with a leading 0
	 * in getArrayPhone.
	 */
	String phoneNumber;
	/**
	 * Three digit groups, then the dial code at index 3. This initial four-slot array lets
	 * setCountryCode write index 3 before any split happens; getArrayPhone later replaces it with
	 * a fresh array or with null.
	 */
	String[] phoneParts = new String[4];
	
	/**
	 * Display name and dial code, with its leading +, of one country as stored in countryMap.
	 */
	public class CountryInfo {
		String code, name;
		public CountryInfo(String name, String code) {
			this.name=name;
			this.code=code;
		}
		
		public String getCode() {
			return code;
		}
		public String getName() {
			return name;
		}
		public void setCode(String code) {
			this.code=code;
		}
		public void setName(String name) {
			this.name=name;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception from here on, including one from init, is printed and swallowed, so the
		// screen can come up without listeners or prefill.
		try{
			// The title feature has to be requested before setContentView, which is why this call
			// comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		    setContentView(R.layout.activity_join_phone_num);
		    
		    init();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Assigns a fresh map to the countryMap field on every call and also returns it; init relies
	 * on the field, not on the return value. Keys are uppercase ISO codes so they match
	 * getSimCountryIso after toUpperCase. Several countries share one dial code (US, CA and PR all
	 * map to +1), so the table only works from country to code, not back. A SIM country missing
	 * here makes setCountryCode fall back to +82.
	 */
	private HashMap<String, CountryInfo> buildCountryMap() {

		countryMap= new HashMap<String, CountryInfo>();
		countryMap.put("US", new CountryInfo("미국", "+1"));
		countryMap.put("CA", new CountryInfo("캐나다", "+1"));
		countryMap.put("PR", new CountryInfo("푸에르토리코", "+1"));
		countryMap.put("RU", new CountryInfo("러시아", "+7"));
		countryMap.put("KZ", new CountryInfo("카자흐스탄", "+7"));
		countryMap.put("EG", new CountryInfo("이집트", "+20"));
		countryMap.put("ZA", new CountryInfo("남아프리카공화국", "+27"));
		countryMap.put("GR", new CountryInfo("그리스", "+30"));
		countryMap.put("NL", new CountryInfo("네덜란드", "+31"));
		countryMap.put("BE", new CountryInfo("벨기에", "+32"));
		countryMap.put("FR", new CountryInfo("프랑스", "+33"));
		countryMap.put("ES", new CountryInfo("스페인", "+34"));
		countryMap.put("HU", new CountryInfo("헝가리", "+36"));
		countryMap.put("IT", new CountryInfo("이탈리아", "+39"));
		countryMap.put("RO", new CountryInfo("루마니아", "+40"));
		countryMap.put("CH", new CountryInfo("스위스", "+41"));
		countryMap.put("AT", new CountryInfo("오스트리아", "+43"));
		countryMap.put("GB", new CountryInfo("영국", "+44"));
		countryMap.put("DK", new CountryInfo("덴마크", "+45"));
		countryMap.put("SE", new CountryInfo("스웨덴", "+46"));
		countryMap.put("NO", new CountryInfo("노르웨이", "+47"));
		countryMap.put("PL", new CountryInfo("폴란드", "+48"));
		countryMap.put("DE", new CountryInfo("독일", "+49"));
		countryMap.put("PE", new CountryInfo("페루", "+51"));
		countryMap.put("MX", new CountryInfo("멕시코", "+52"));
		countryMap.put("CU", new CountryInfo("쿠바", "+53"));
		countryMap.put("AR", new CountryInfo("아르헨티나", "+54"));
		countryMap.put("BR", new CountryInfo("브라질", "+55"));
		countryMap.put("CL", new CountryInfo("칠레", "+56"));
		countryMap.put("CO", new CountryInfo("콜롬비아", "+57"));
		countryMap.put("VE", new CountryInfo("베네수엘라", "+58"));
		countryMap.put("MY", new CountryInfo("말레이시아", "+60"));
		countryMap.put("AU", new CountryInfo("오스트레일리아호주", "+61"));
		countryMap.put("ID", new CountryInfo("인도네시아", "+62"));
		countryMap.put("PH", new CountryInfo("필리핀", "+63"));
		countryMap.put("NZ", new CountryInfo("뉴질랜드", "+64"));
		countryMap.put("SG", new CountryInfo("싱가폴", "+65"));
		countryMap.put("TH", new CountryInfo("태국", "+66"));
		countryMap.put("JP", new CountryInfo("일본", "+81"));
		countryMap.put("KR", new CountryInfo("한국", "+82"));
		countryMap.put("VN", new CountryInfo("베트남", "+84"));
		countryMap.put("CN", new CountryInfo("중국", "+86"));
		countryMap.put("TR", new CountryInfo("터키", "+90"));
		countryMap.put("IN", new CountryInfo("인도", "+91"));
		countryMap.put("PK", new CountryInfo("파키스탄", "+92"));
		countryMap.put("AF", new CountryInfo("아프가니스탄", "+93"));
		countryMap.put("LK", new CountryInfo("스리랑카", "+94"));
		countryMap.put("MM", new CountryInfo("미얀마", "+95"));
		countryMap.put("IR", new CountryInfo("이란", "+98"));
		countryMap.put("MA", new CountryInfo("모로코", "+212"));
		countryMap.put("DZ", new CountryInfo("알제리아", "+213"));
		countryMap.put("TN", new CountryInfo("튀니지", "+216"));
		countryMap.put("LY", new CountryInfo("리비아", "+218"));
		countryMap.put("GM", new CountryInfo("감비아", "+220"));
		countryMap.put("SN", new CountryInfo("세네갈", "+221"));
		countryMap.put("MR", new CountryInfo("모리타니", "+222"));
		countryMap.put("ML", new CountryInfo("말리", "+223"));
		countryMap.put("GN", new CountryInfo("기니", "+224"));
		countryMap.put("CI", new CountryInfo("아이보리코스트", "+225"));
		countryMap.put("BF", new CountryInfo("부르키나파소", "+226"));
		countryMap.put("NE", new CountryInfo("니제르", "+227"));
		countryMap.put("TG", new CountryInfo("토고", "+228"));
		countryMap.put("BJ", new CountryInfo("베닌", "+229"));
		countryMap.put("MU", new CountryInfo("모리셔스", "+230"));
		countryMap.put("LR", new CountryInfo("라이베리아", "+231"));
		countryMap.put("SL", new CountryInfo("시에라리온", "+232"));
		countryMap.put("GH", new CountryInfo("가나", "+233"));
		countryMap.put("NG", new CountryInfo("나이제리아", "+234"));
		countryMap.put("TD", new CountryInfo("챠드", "+235"));
		countryMap.put("CF", new CountryInfo("중앙아프리카공화국", "+236"));
		countryMap.put("CM", new CountryInfo("카메룬", "+237"));
		countryMap.put("CV", new CountryInfo("카보베르데", "+238"));
		countryMap.put("GQ", new CountryInfo("에콰토리얼기니", "+240"));
		countryMap.put("GA", new CountryInfo("가봉", "+241"));
		countryMap.put("CG", new CountryInfo("콩고", "+242"));
		countryMap.put("CD", new CountryInfo("콩고민주공화국", "+243"));
		countryMap.put("SC", new CountryInfo("세이셸", "+248"));
		countryMap.put("SD", new CountryInfo("수단", "+249"));
		countryMap.put("RW", new CountryInfo("르완다", "+250"));
		countryMap.put("ET", new CountryInfo("에티오피아", "+251"));
		countryMap.put("DJ", new CountryInfo("지부띠", "+253"));
		countryMap.put("KE", new CountryInfo("케냐", "+254"));
		countryMap.put("TZ", new CountryInfo("탄자니아", "+255"));
		countryMap.put("UG", new CountryInfo("우간다", "+256"));
		countryMap.put("BI", new CountryInfo("부룬디", "+257"));
		countryMap.put("MZ", new CountryInfo("모잠비크", "+258"));
		countryMap.put("ZM", new CountryInfo("잠비아", "+260"));
		countryMap.put("MG", new CountryInfo("마다가스카르", "+261"));
		countryMap.put("RE", new CountryInfo("레위니옹제도", "+262"));
		countryMap.put("ZW", new CountryInfo("짐바브웨이", "+263"));
		countryMap.put("NA", new CountryInfo("나미비아", "+264"));
		countryMap.put("MW", new CountryInfo("말라위", "+265"));
		countryMap.put("LS", new CountryInfo("레소토", "+266"));
		countryMap.put("BW", new CountryInfo("보츠와나", "+267"));
		countryMap.put("SZ", new CountryInfo("스와질랜드", "+268"));
		countryMap.put("AW", new CountryInfo("아루바", "+297"));
		countryMap.put("FO", new CountryInfo("페로제도", "+298"));
		countryMap.put("GL", new CountryInfo("그린랜드", "+299"));
		countryMap.put("GI", new CountryInfo("지브랄타", "+350"));
		countryMap.put("PT", new CountryInfo("포르투갈", "+351"));
		countryMap.put("LU", new CountryInfo("룩셈부르크", "+352"));
		countryMap.put("IE", new CountryInfo("아일랜드", "+353"));
		countryMap.put("IS", new CountryInfo("아이슬란드", "+354"));
		countryMap.put("AL", new CountryInfo("알바니아", "+355"));
		countryMap.put("MT", new CountryInfo("말타", "+356"));
		countryMap.put("CY", new CountryInfo("싸이프러스", "+357"));
		countryMap.put("FI", new CountryInfo("핀란드", "+358"));
		countryMap.put("BG", new CountryInfo("불가리아", "+359"));
		countryMap.put("LT", new CountryInfo("리투아니아", "+370"));
		countryMap.put("LV", new CountryInfo("라트비아", "+371"));
		countryMap.put("EE", new CountryInfo("에스토니아", "+372"));
		countryMap.put("MD", new CountryInfo("몰도바", "+373"));
		countryMap.put("BY", new CountryInfo("벨라루시", "+375"));
		countryMap.put("AD", new CountryInfo("안도라", "+376"));
		countryMap.put("MC", new CountryInfo("모나코", "+377"));
		countryMap.put("UA", new CountryInfo("우크라이나", "+380"));
		countryMap.put("RS", new CountryInfo("유고슬라비아", "+381"));
		countryMap.put("HR", new CountryInfo("크로아티아", "+385"));
		countryMap.put("SI", new CountryInfo("슬로베니아", "+386"));
		countryMap.put("BA", new CountryInfo("보스니아", "+387"));
		countryMap.put("MK", new CountryInfo("마케도니아", "+389"));
		countryMap.put("CZ", new CountryInfo("체코", "+420"));
		countryMap.put("SK", new CountryInfo("슬로바키아", "+421"));
		countryMap.put("LI", new CountryInfo("리히텐슈타인", "+423"));
		countryMap.put("GT", new CountryInfo("과테말라", "+502"));
		countryMap.put("SV", new CountryInfo("엘살바도르", "+503"));
		countryMap.put("HN", new CountryInfo("온두라스", "+504"));
		countryMap.put("NI", new CountryInfo("니카라과", "+505"));
		countryMap.put("CR", new CountryInfo("코스타리카", "+506"));
		countryMap.put("PA", new CountryInfo("파나마", "+507"));
		countryMap.put("HT", new CountryInfo("아이티", "+509"));
		countryMap.put("GP", new CountryInfo("과들루프", "+590"));
		countryMap.put("BO", new CountryInfo("볼리비아", "+591"));
		countryMap.put("EC", new CountryInfo("에콰도르", "+593"));
		countryMap.put("PY", new CountryInfo("파라과이", "+595"));
		countryMap.put("MQ", new CountryInfo("마르티니크", "+596"));
		countryMap.put("SR", new CountryInfo("수리남", "+597"));
		countryMap.put("UY", new CountryInfo("우루과이", "+598"));
		countryMap.put("AN", new CountryInfo("네덜란드령엔틸리스", "+599"));
		countryMap.put("TL", new CountryInfo("티모르", "+670"));
		countryMap.put("BN", new CountryInfo("부르나이", "+673"));
		countryMap.put("VU", new CountryInfo("바누아투", "+678"));
		countryMap.put("FJ", new CountryInfo("피지", "+679"));
		countryMap.put("NC", new CountryInfo("뉴칼레도니아", "+687"));
		countryMap.put("FM", new CountryInfo("마이크로네시아", "+691"));
		countryMap.put("HK", new CountryInfo("홍콩", "+852"));
		countryMap.put("MO", new CountryInfo("마카오", "+853"));
		countryMap.put("KH", new CountryInfo("캄보디아", "+855"));
		countryMap.put("LA", new CountryInfo("라오스", "+856"));
		countryMap.put("BD", new CountryInfo("방글라데쉬", "+880"));
		countryMap.put("TW", new CountryInfo("대만", "+886"));
		countryMap.put("MV", new CountryInfo("몰디브", "+960"));
		countryMap.put("LB", new CountryInfo("레바논", "+961"));
		countryMap.put("JO", new CountryInfo("요르단", "+962"));
		countryMap.put("SY", new CountryInfo("시리아", "+963"));
		countryMap.put("IQ", new CountryInfo("이라크", "+964"));
		countryMap.put("KW", new CountryInfo("쿠웨이트", "+965"));
		countryMap.put("SA", new CountryInfo("사우디아라비아", "+966"));
		countryMap.put("YE", new CountryInfo("예멘", "+967"));
		countryMap.put("OM", new CountryInfo("오만", "+968"));
		countryMap.put("PS", new CountryInfo("팔레스타인", "+970"));
		countryMap.put("AE", new CountryInfo("아랍에미리트연합", "+971"));
		countryMap.put("IL", new CountryInfo("이스라엘", "+972"));
		countryMap.put("BH", new CountryInfo("바레인", "+973"));
		countryMap.put("QA", new CountryInfo("콰타르", "+974"));
		countryMap.put("MN", new CountryInfo("몽골", "+976"));
		countryMap.put("NP", new CountryInfo("네팔", "+977"));
		countryMap.put("TJ", new CountryInfo("타지키스탄", "+992"));
		countryMap.put("TM", new CountryInfo("투르크메니스탄", "+993"));
		countryMap.put("AZ", new CountryInfo("아제르바이잔", "+994"));
		countryMap.put("KG", new CountryInfo("키르기즈스탄", "+996"));
		countryMap.put("UZ", new CountryInfo("우즈베키스탄", "+998"));
		// Entries in the shared +1 zone from here on carry their area code inside the dial code,
		// e.g. +1876 for JM.
		countryMap.put("BB", new CountryInfo("바베이도스", "+1246"));
		countryMap.put("AG", new CountryInfo("안티구아&바부다", "+1268"));
		countryMap.put("VG", new CountryInfo("영국령버진제도", "+1284"));
		countryMap.put("KY", new CountryInfo("케이맨제도", "+1345"));
		countryMap.put("BM", new CountryInfo("버뮤다", "+1441"));
		countryMap.put("GD", new CountryInfo("그레나다", "+1473"));
		countryMap.put("GU", new CountryInfo("괌", "+1671"));
		countryMap.put("LC", new CountryInfo("세인트루시아", "+1758"));
		countryMap.put("DO", new CountryInfo("도미니카공화국", "+1809"));
		countryMap.put("TT", new CountryInfo("트리니다드토바고", "+1868"));
		countryMap.put("JM", new CountryInfo("자메이카", "+1876"));
		
		return countryMap;
	}

	/**
	 * Split the entered phone number into phoneParts. If failed, phoneParts becomes null
	 */
	public void getArrayPhone() {
		// Any exception in this block, including the substring failure on a too-short number,
		// turns into phoneParts being null, which onClick checks for.
		try{
			/*
			 * Get Phone number text and translate +00 00 000-000 to 010-000-0000
			 * And! store values in phoneParts among [000] [000] [0000] [+00]
			 *  */
			phoneNumber=phoneNumEdit.getText().toString();
			// As in getPhoneNumValid, the selected code is prepended, so the number is read for the
			// selected country.
			phoneNumber=getNationalPhoneNum(countryCodeText.getText().toString().trim()+phoneNumber);
			// A new array is made on each call, so no group from an earlier split or from the
			// prefill survives into this one.
			phoneParts=new String[4];
			// getNationalPhoneNum gives the digits of a long, so they never start with 0; the 0
			// put in front gives the domestic form, e.g. 1012345678 becomes 01012345678, which is
			// 11 digits and splits 3-4-4. When the number was not valid the result is only "0",
			// which falls into the short branch and throws.
			phoneNumber="0"+phoneNumber;
			// Ten digits split 3-3-4 ("0311234567" gives 031/123/4567), any other length 3-4-4
			// ("01012345678" gives 010/1234/5678). Under 10, the last seven digits split 3-4 after
			// the rest ("021234567" gives 02/123/4567); under 7 throws. Past 11 the extra digits
			// are dropped.
			if(phoneNumber.length()==10) {
				phoneParts[0]=phoneNumber.substring(0, 3);
				phoneParts[1]=phoneNumber.substring(3, 6);
				phoneParts[2]=phoneNumber.substring(6, 10);
			} else if(phoneNumber.length()<10) {
				phoneParts[0]=phoneNumber.substring(0, phoneNumber.length()-7);
				phoneParts[1]=phoneNumber.substring(phoneNumber.length()-7, phoneNumber.length()-4);
				phoneParts[2]=phoneNumber.substring(phoneNumber.length()-4);
			} else {
				phoneParts[0]=phoneNumber.substring(0, 3);
				phoneParts[1]=phoneNumber.substring(3, 7);
				phoneParts[2]=phoneNumber.substring(7, 11);
			}
			// Index 3 takes the code view's text untrimmed, whether it came from the SIM lookup,
			// the +82 fallback or the country picker.
			phoneParts[3]=countryCodeText.getText().toString();
		}catch(Exception e) {
			phoneParts=null;
		}
	}
	
	/**
	 * Get the national number of the entered phone number, parsed with
	 * Korea as the default region.
	 * @param enterPhoneNum - filled entire phone number or Only korea number
	 * @return the national number, or an empty string if it is not valid
	 */
	public String getNationalPhoneNum(String enterPhoneNum) {
		// Stays empty unless parsing succeeds and the number is valid, so a parse failure and an
		// invalid number give callers the same empty result.
		String result="";
		try{
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			// A string starting with + is read for the country its dial code names; anything else
			// is read as a Korean number because of the "KR" default. For example "+821012345678"
			// yields the national number 1012345678.
			Phonenumber.PhoneNumber numberProto = phoneUtil.parse(enterPhoneNum, "KR");
			boolean isValid = phoneUtil.isValidNumber(numberProto);
			if(isValid) result=numberProto.getNationalNumber()+"";
		}catch(NumberParseException e){}
		return result;
	}

	/**
	 * Make sure that phone number was correct or not
	 * @return True if korea phone number is correct, False if it is not...
	 */
	public boolean getPhoneNumValid() {
		// Stays false when parsing throws, so unparsable input is reported the same as an invalid
		// number.
		boolean isValid=false;
		try{
			/*
			 * Determining arbitrary phoneNumber filled by google lib
			 */
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			// Both parts are trimmed before joining, so a code of "+82" and an entry of "
			// 01012345678 " become "+8201012345678" before parsing.
			String enterPhoneNum=countryCodeText.getText().toString().trim()
					+phoneNumEdit.getText().toString().trim();
			Phonenumber.PhoneNumber numberProto = phoneUtil.parse(enterPhoneNum, "KR");
			isValid = phoneUtil.isValidNumber(numberProto);
		}catch(NumberParseException e){}
		return isValid;
	}

	/**
	 * Bind the views and fill in the country code and phone number from the SIM
	 */
	public void init() {
		// If a lookup here returns null, the setOnClickListener calls below throw and onCreate's
		// catch swallows it.
		countryCodeText=(TextView)findViewById(R.id.tv_country_code);
		countryNameText=(TextView)findViewById(R.id.tv_country_name);
		phoneNumEdit=(EditText)findViewById(R.id.et_country_phone_num);
		nextButton=(ImageView)findViewById(R.id.iv_new_join_next);
		loginText=(TextView)findViewById(R.id.tv_origin_login);
		
		countryCodeText.setOnClickListener(this);
		countryNameText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		loginText.setOnClickListener(this);
		
		// Must run before setCountryCode, which looks the SIM country up in countryMap.
		buildCountryMap();
		setCountryCode();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one onClick uses to open CountryCodeActivity; results for any
		// other code are ignored.
		switch(requestCode) {
		case 0:
			// Only an OK result applies the picked code and name; a cancel keeps the current ones.
			// The number field is cleared because it was entered for the previous country. A null
			// data intent throws and is only printed.
			if(resultCode==RESULT_OK) {
				try{
					countryCodeText.setText(data.getStringExtra("RE_COUNTRY_CODE"));
					countryNameText.setText(data.getStringExtra("RE_COUNTRY_NAME"));
					phoneNumEdit.setText("");
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		try{
			switch(view.getId()) {
			// Both the code view and the name view open the country picker.
			case R.id.tv_country_code:
			case R.id.tv_country_name:
				Intent starter = new Intent(this, CountryCodeActivity.class);
				startActivityForResult(starter, 0);
				break;
			case R.id.iv_new_join_next:
				// Validation and splitting each re-read the views, so the array handed on reflects
				// what is on screen at the moment of the tap.
				if(getPhoneNumValid()) {
					// getArrayPhone can still leave phoneParts null; the next screen is then not
					// opened.
					getArrayPhone();
					if(phoneParts==null) {
						Toast.makeText(getApplicationContext(), "전화번호를 확인해 주세요", Toast.LENGTH_SHORT).show();
						break;
					}
					// The array goes to ClauseActivity under "arrPhone", and this screen is
					// finished, so going back from there does not return here.
					Intent finish = new Intent(this, ClauseActivity.class);
					finish.putExtra("arrPhone", phoneParts);
					startActivity(finish);
					finish();
				} else {
					/*
					 * Google lib에서 숫자가 유효하지 않을 경우 Toast를 띄운다
					 */
					Toast.makeText(getApplicationContext(), "전화번호를 확인해 주세요", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_origin_login:
				// The login link also finishes this screen after starting LoginActivity.
				Intent login=new Intent(this, LoginActivity.class);
				startActivity(login);
				finish();
				break;
			}
		}catch(Exception e) {
			// Failures while handling a tap are only printed, and the screen stays as it is.
			e.printStackTrace();
		}
	}

	public void setCountryCode() {
		/*
		 * 국가코드는  getSimCountryIso()를 이용하여
		 * 유심에 내장된 iso코드를 읽어서 buildCountryMap 함수로 부터 얻은
		 * Map정보를 바탕으로 국가코드를 설정한다.
		 * 오류가 날 경우 기본 국가 코드로 한국을 입력받는다.
		 */
		try{
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			simCountry=telephonyManager.getSimCountryIso();

			// An ISO code that is not in the table, or an empty one, gives null here, and the next
			// line then throws into the catch.
			selectedCountry = countryMap.get(simCountry.toUpperCase());
			// Writes into the initial four-slot phoneParts array, and the dial code shown on
			// screen is taken from there.
			phoneParts[3]=selectedCountry.getCode();
			countryCodeText.setText(phoneParts[3]);
			countryNameText.setText(selectedCountry.getName());
			
			/*
			 * Fill in the SIM's own line number
			 */
			phoneNumber=telephonyManager.getLine1Number();
			// The SIM line number is reduced to national digits by getNationalPhoneNum; when it is
			// not a valid number the result is empty, and the field then shows only "0".
			phoneNumber=getNationalPhoneNum(phoneNumber);
			phoneNumber="0"+phoneNumber;
			phoneNumEdit.setText(phoneNumber);
		}catch(Exception e) {
			// Every failure in the try lands here, including one after the country was already
			// shown. The code is set to +82 and the number cleared, but the name view keeps
			// whatever it held.
			countryCodeText.setText("+82");
			phoneNumEdit.setText("");
		}
	}
}
