/*
 * Wraps an IabHelper to buy a managed product, consume it and then tell a listener. The
 * constructor starts the helper's setup asynchronously. StartGooglePlayPay stores the tag and
 * product key and launches the purchase flow, whose result must be passed back through
 * onActivityResult. The purchase callback consumes the purchase only when its SKU matches BuyKey,
 * and the consume callback then reports BackTag and BuyKey through onPayFinished. QueryInventory
 * consumes a leftover purchase of a fixed key through the same callback. Because the callbacks
 * read the shared fields when they run, they report whatever values are current at that moment.
 */
package valdavel.superstarcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

public class GooglePlayPayManager  
{		
	// Log 用的標籤
	static final String TAG = "GooglePlayPayManager";
	
	//點購買的狀態的KEY
	String BuyKey = "";
	/**
	 * Caller's value, passed back through onPayFinished without change.
	 */
	int BackTag = 0;
	
	//GooglePlay的處理元件
	IabHelper mHelper;
		
	// 留著用來當做標記用，可以讓它是隨機值、或是流水號，沒必要特別用在其它地方
	int RC_REQUEST = 10001; 
	
	
	/**
	 * Used to launch the purchase flow and as the context for alert dialogs.
	 */
	public Activity activity;	
	
	/*取得一份GooglePlay要使用的RSA值，依照自家遊戲來放，隨便放字串不正確會噴錯*/
	public GooglePlayPayManager(Activity _activity, String _base64EncodedPublicKey,OnGooglePlayPayListen _onListen)
	{
		activity = _activity;
		onListen  = _onListen;
		
		
		if(BuildConfig.DEBUG)
		Log.d(TAG, "準備初始化GooglePlayPay元件");			
	
		/*初始化元件*/
		mHelper = new IabHelper(activity, _base64EncodedPublicKey);
		
	    // 幫助開發模式(Log)
	    mHelper.enableDebugLogging(BuildConfig.DEBUG);

	    /* 開始元件，設定完成後由匿名內部類別接收結果 */
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
	    {
	       // On success this callback only logs; it starts no inventory query.
	       public void onIabSetupFinished(IabResult result) 
	       {
	    	   if(BuildConfig.DEBUG)
	    		   Log.d(TAG, "初始化完成.");
	            
	          // 如果處理失敗，通知使用者
	           if (!result.isSuccess()) 
	           {
	        	   complain("初始化發生了問題：" + result);
	               return;
	           }

	            // 如果Helper被刪除了，那也不需要後續動作了
	            if (mHelper == null) return;

	            if(BuildConfig.DEBUG)
	            Log.d(TAG, "初始化成功，開始搜尋商品清單");
	            
	       }
	    });		
			
	}
	
	/* 開始處理購買*/
	public void StartGooglePlayPay(int tag , String buykey)
	{
		// Stored in fields because the callbacks receive neither value and read them later.
		BackTag = tag;
		BuyKey = buykey;
		// A fixed payload; verifyDeveloperPayload only logs it and does not compare it.
		String payload = "PayLoad"; 
		mHelper.launchPurchaseFlow(activity, 
    			BuyKey, 
    			RC_REQUEST,
                mPurchaseFinishedListener, 
                payload);
	}
	
	public void QueryInventory()
	{
		// Overwrites BuyKey with a fixed key before the asynchronous query, so a consume that the
		// query triggers reports this key to the listener.
		BuyKey = "test_pocketcasino_good1";
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}
	
	// 購買處理後呼叫
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            if (BuildConfig.DEBUG)
            Log.d(TAG, "購買處理結束: " + result + ", 商品:" + purchase);
            // 我們的helper已被刪除，不進行後續動作
            if (mHelper == null) return;

            // 驗證發生錯誤，通知使用者
             if (result.isFailure()) 
             {
            	 // A failed purchase returns quietly and the listener is never called.
            	 if(BuildConfig.DEBUG)
            	 Log.d(TAG, "購買失敗: " + result);
            	 
                // 依照自家開發需求為準
                 return;
             }
             
             //驗證此訂單，建議伺服器端處理，不在APK內作
             if (!verifyDeveloperPayload(purchase)) 
             {
                 complain("購買錯誤。驗證失敗");
                 return;
             }
             
             if(BuildConfig.DEBUG)
             	Log.d(TAG, "購買成功 ");
        	
             //如果一切都都完美，那就處理購買成功流程吧
             //這裡我使用transaction的BuyKey確定它真的有購買成功，而不是因為它清單顯示(queryInventoryAsync)而誤判(有訂單未消耗狀態，不可再購買)
             //如果真的購買成功，首先要消耗它，讓它再可以購買
            if(purchase.getSku().equals(BuyKey))
            {             	
            	if(BuildConfig.DEBUG)
                	Log.d(TAG, "是我們剛才要求的的購買受管理商品，進行消耗動作");
            	 	
                // 各參數是　被消耗的商品，和消耗完後叫用的類別
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);                           
            }           
        }
    };
    

    
    //查詢商品是否存在清單內
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        public void onQueryInventoryFinished(IabResult result,Inventory inventory)
        {
        	if(BuildConfig.DEBUG)
        	Log.d(TAG, "查詢商品清單完成");

            // 如果Helper被刪除了，那也不需要後續動作了
            if (mHelper == null) return;

            // 驗證失敗提示使用者
            if (result.isFailure()) 
            {
            	complain("查詢錯誤: " + result);
                return;
            }
            
            if(BuildConfig.DEBUG)
            	Log.d(TAG, "查詢商品清單成功");
            
            // Returns null when the inventory holds no owned purchase for BuyKey.
            Purchase myPurchase = inventory.getPurchase(BuyKey);
            
            if (myPurchase != null && verifyDeveloperPayload(myPurchase))
            {
            	if(BuildConfig.DEBUG)
            		Log.d(TAG, "有處理中斷未消耗的商品，我們準備消耗他");

            	// Uses the same purchase found above, so a leftover order is consumed and reported
            	// just like a new one.
            	mHelper.consumeAsync(inventory.getPurchase(BuyKey), mConsumeFinishedListener);
          
                return;
            }
            else
            {
            	 if(BuildConfig.DEBUG)
                 	Log.d(TAG, "初始化商品清單成功");
            }
                  
        }
    };
    
    // 消耗商品後呼叫(關鍵)
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
        // onPayFinished runs only when the consume succeeds, and it passes the stored BackTag and
        // BuyKey, not values taken from the purchase.
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
        	if(BuildConfig.DEBUG)
            	Log.d(TAG, "消耗商品處理完成。 商品是: " + purchase + ", result: " + result);

            // 如果Helper被刪除了，那也不需要後續動作了
            if (mHelper == null) return;

            // 商品消耗完了，此時就是遊戲開始重新給他道具、升級等等
            if (result.isSuccess()) 
            {
            	if(BuildConfig.DEBUG)
                	Log.d(TAG, "消耗成功，開始處理，通知UNITY");
            	
            	//通知遊戲端
                if (onListen != null) 
                	onListen.onPayFinished(BackTag ,BuyKey,purchase);           	
            }
            else 
            {
            	complain("消耗失敗: " + result);
            }
            
           
            if(BuildConfig.DEBUG)
            Log.d(TAG, "消耗商品流程結束");
        }
    };  
    
    //驗證購買時帶入的payload，目前只記錄並一律視為通過
    boolean verifyDeveloperPayload(Purchase p) 
    {
    	// The payload is read only for logging; the method returns true whatever it contains.
    	String payload = p.getDeveloperPayload();
    	
    	if(BuildConfig.DEBUG)
    	if(payload !=null)
    		Log.d(TAG,"payload ="+payload);

    	return true;
    }
    
    
    
    
    /************************** 泛用型的函式，依需求實作 **************************/
    void complain(String message) 
    {
    	// Both the log and the dialog depend on BuildConfig.DEBUG, so in a release build complain
    	// shows and logs nothing.
    	if(BuildConfig.DEBUG)
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }
    void alert(String message) 
    {    	
    	if(BuildConfig.DEBUG)
    	{
	        android.app.AlertDialog.Builder bld = new AlertDialog.Builder(activity);
	        bld.setMessage(message);
	        // A null listener means the OK button only dismisses the dialog.
	        bld.setNeutralButton("OK", null);
	        Log.d(TAG, "Showing alert dialog: " + message);
	        bld.create().show();
    	}
    }
    
    
    /************** 必備函式，請放在程式適當的地方 *****************/    
    // 交給Helper處理購買流程的Activity回傳結果
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Returns true only when the helper claims the result; the caller should handle it
    	// otherwise.
    	boolean isEnd =false;
        // 綁定Unity所在的Activity，當該Activity產生onActivityResult應該呼叫的動作
        // 如果不歸GooglePlay Pay處理則自動返回false
        if (mHelper == null) 
        {
        	isEnd = false;
        }
        else
        {
        	isEnd =  mHelper.handleActivityResult(requestCode, resultCode, data);	     
        	if(isEnd)
        	{
        		if(BuildConfig.DEBUG)
        			Log.d(TAG,"這個是GooglePlay用的onActivityResult");
        	}
        }

        
        
        return isEnd;
    }
    
    // 釋放不需要的系統資源
    protected void onDestroy() 
    {
    	if(BuildConfig.DEBUG)
        	Log.d(TAG,"清除Helper");
    	
        // 關閉整個Helper
        if (mHelper != null) 
        {
            mHelper.dispose();
            // Setting the field to null is what the mHelper == null checks in the callbacks
            // detect, so any results that arrive later are dropped.
            mHelper = null;
        }
    }
    

    
    /************* 此部分為與遊戲互動的介面  *******************/
    // 購買並消耗完成後呼叫，通知遊戲端
    public interface OnGooglePlayPayListen
    {
    	/**
    	 * key is BuyKey as it stands when the consume finishes.
    	 */
    	public void onPayFinished(int BackTag,String key,Purchase purchase);    	
    }
    
    /**
     * May be null; the consume callback checks it before calling.
     */
    OnGooglePlayPayListen onListen;
    
    
    
}
