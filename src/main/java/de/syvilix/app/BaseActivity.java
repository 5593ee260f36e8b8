package de.syvilix.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.syvilix.app.aws.AWSItem;
import de.syvilix.app.aws.AWSLookup;

/**
 * Base of the app's activities: the no-internet dialog, toasts, AsyncTasks and the barcode scan.
 */
public class BaseActivity extends FragmentActivity {

	/** Shows a dialog saying there is no internet connection; its button closes activity. */
	public void internetAlert(Context context, final Activity activity) {
		new AlertDialog.Builder(context)
				.setTitle("Hinweis")
				.setMessage("Keine Internetverbindung vorhanden.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	//AsyncTask
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void startMyTask(AsyncTask<String, ?, ?> asyncTask, String... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
		else
			asyncTask.execute(params);
	}

	/** Starts the barcode scan; its result comes back to activity's onActivityResult. */
	public void onClickBarCodeItem(Activity activity) {
		new IntentIntegrator(activity).initiateScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		// A cancelled scan has no contents and does nothing.
		if (scanResult != null && scanResult.getContents() != null) {
			startMyTask(new EANLookup(), scanResult.getContents());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Opens ItemActivity for item with the extras the lists pass. */
	protected void startItemActivity(AWSItem item) {
		Intent intent = new Intent(getApplicationContext(), ItemActivity.class);
		intent.putExtra("title", item.getTitle());
		intent.putExtra("URLImageMedium", item.getURLImage("Medium"));
		intent.putExtra("price", item.getLowestNewPrice());
		intent.putExtra("ASIN", item.getASIN());
		intent.putExtra("URL", item.getURLdetailPage());
		intent.putExtra("features", item.getFeatures());
		startActivity(intent);
	}

	/** Looks up the scanned EAN and opens the product found. */
	class EANLookup extends AsyncTask<String, Void, AWSItem> {
		@Override
		protected AWSItem doInBackground(String... params) {
			return AWSLookup.setItemEANLookup(params[0]);
		}

		@Override
		protected void onPostExecute(AWSItem item) {
			if (item == null) {
				toast("Kein Produkt zu diesem Barcode gefunden.");
			} else {
				startItemActivity(item);
			}
		}
	}
}
