package app.dialog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.explorer.Callback;
import app.receiver.Notifier;
import app.tasks2.ClearStatement;
import app.tasks2.CursorUtils;
import app.tasks2.DeleteAdapter;
import app.tasks2.InsertAdapter;
import app.tasks2.MultiTypeHolder;
import app.util.StorageHelper;
import app.util.TlsConstants;

import billing.BillingClientWrapper;
import billing.BillingHelper;
import billing.BillingListener;
import billing.PurchaseResult;

import com.google.android.gms.internal.ads.bo0;

import database.ConnectionHolder2;
import database.SqlQuery;
import database.StatementAdapter;

import de.melrario.powerftp.R;
import de.melrario.powerftp.room.dao.PurchaseDAO;

import handlers.SkuDetailsHandler;

import helpers.FileOpener;

import input.InputUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.PurchaseDataModel;

import responses.ResponseHandler;

import strings.PathJoiner;

import tasks.SharedStatement;

/**
 * Shared holder whose fields serve different roles depending on {@link #kind}:
 * info dialog (0), billing setup listener (2), purchase DAO (3) or unix permissions (4).
 */
public final class PurchaseDaoImpl implements BillingListener, PurchaseDAO
{
    /**
     * kind is fixed at construction and decides which casts of the Object fields hold. Calling a
     * method meant for another kind throws ClassCastException.
     */
    public final int kind;
    public final Object label;
    public Object groupBits;
    public Object otherBits;
    public Object userBits;

    /**
     * kind 3: userBits holds the connection, groupBits the insert adapter, label the delete
     * adapter and otherBits the statement for deleteAll.
     */
    public PurchaseDaoImpl(ConnectionHolder2 connectionHolder2)
    {
        kind = 3;
        userBits = connectionHolder2;
        groupBits = new InsertAdapter(this, connectionHolder2, 8);
        label = new DeleteAdapter(this, connectionHolder2, 1);
        otherBits = new ClearStatement(this, connectionHolder2, 2);
    }

    /**
     * kind 2: otherBits holds the helper, userBits the client, groupBits the Context and label the
     * button passed on to the SKU handler.
     */
    public PurchaseDaoImpl(BillingHelper billingHelper, BillingClientWrapper billingClient, Context billingContext, Button tabLayout)
    {
        kind = 2;
        otherBits = billingHelper;
        userBits = billingClient;
        groupBits = billingContext;
        label = tabLayout;
    }

    /**
     * kind 0: groupBits holds the Context and otherBits the OK callback. userBits receives the
     * dialog once showInfoDialog runs.
     */
    public PurchaseDaoImpl(Context context, Callback callback)
    {
        kind = 0;
        label = PurchaseDaoImpl.class.getSimpleName();
        groupBits = context;
        otherBits = callback;
    }

    /**
     * Parses an ls-style permission string such as "-rwxr-xr-x".
     */
    public PurchaseDaoImpl(String permString)
    {
        // The string needs at least 10 characters, or charAt throws. Index 0, the file type, is
        // ignored. In execute positions, s, S, t, T and L also count as set. Example: "drwsr-x--T"
        // gives user rwx, group r-x, other --x.
        kind = 4;
        userBits = new boolean[3];
        groupBits = new boolean[3];
        otherBits = new boolean[3];

        label = permString;
        // These arrays replace the empty ones allocated above.
        userBits = new boolean[]{

                permString.charAt(1) == 'r',
                permString.charAt(2) == 'w',
                permString.charAt(3) == 'x' || permString.charAt(3) == 's' || permString.charAt(3) == 'S' || permString.charAt(3) == 't' || permString.charAt(3) == 'T' || permString.charAt(3) == 'L'
        };

        groupBits = new boolean[]{
                permString.charAt(4) == 'r',
                permString.charAt(5) == 'w',
                permString.charAt(6) == 'x' || permString.charAt(6) == 's' || permString.charAt(6) == 'S' || permString.charAt(6) == 't' || permString.charAt(6) == 'T' || permString.charAt(6) == 'L'
        };

        otherBits = new boolean[]{
                permString.charAt(7) == 'r',
                permString.charAt(8) == 'w',
                permString.charAt(9) == 'x' || permString.charAt(9) == 's' || permString.charAt(9) == 'S' || permString.charAt(9) == 't' || permString.charAt(9) == 'T' || permString.charAt(9) == 'L'
        };
    }

    /**
     * perm needs at least 3 rows of 3, ordered user, group, other and read, write, execute. Values
     * are copied, so later changes to perm do not affect this object.
     */
    public PurchaseDaoImpl(boolean[][] perm)
    {
        kind = 4;

        userBits = new boolean[3];
        groupBits = new boolean[3];
        otherBits = new boolean[3];


        ((boolean[]) (userBits))[0] = perm[0][0];
        ((boolean[]) (userBits))[1] = perm[0][1];
        ((boolean[]) (userBits))[2] = perm[0][2];


        ((boolean[]) (groupBits))[0] = perm[1][0];
        ((boolean[]) (groupBits))[1] = perm[1][1];
        ((boolean[]) (groupBits))[2] = perm[1][2];

        ((boolean[]) (otherBits))[0] = perm[2][0];
        ((boolean[]) (otherBits))[1] = perm[2][1];
        ((boolean[]) (otherBits))[2] = perm[2][2];

        // The leading "-" fills the file-type position, so label has the same 10-character layout
        // that the string constructor reads.
        label = "-" + toSymbolicString();
    }

    public static String toSymbolic(boolean[] perm)
    {
        String r = perm[0] ? "r" : "-";
        String w = perm[1] ? "w" : "-";
        String x = perm[2] ? "x" : "-";

        return PathJoiner.join(r, w, x);
    }

    /**
     * Maps an {read, write, execute} triple to its octal digit, or -1 if it is not a triple.
     */
    public static int toOctalDigit(boolean[] perm)
    {
        // Arrays.equals is false for null or wrong-length arrays, so those also yield -1.
        if (Arrays.equals(perm, new boolean[]{false, false, false})) return 0;
        if (Arrays.equals(perm, new boolean[]{false, false, true})) return 1;
        if (Arrays.equals(perm, new boolean[]{false, true, false})) return 2;
        if (Arrays.equals(perm, new boolean[]{false, true, true})) return 3;
        if (Arrays.equals(perm, new boolean[]{true, false, false})) return 4;
        if (Arrays.equals(perm, new boolean[]{true, false, true})) return 5;
        if (Arrays.equals(perm, new boolean[]{true, true, false})) return 6;
        if (Arrays.equals(perm, new boolean[]{true, true, true})) return 7;
        return -1;
    }

    /**
     * Requires kind 0. If building with the icon throws, the dialog is rebuilt without an icon.
     * Both listener modes run the same callback.
     */
    public Notifier showInfoDialog(String message)
    {
        bo0 dialogBuilder;

        try
        {
            Drawable app_logo = StorageHelper.getDrawableCompat((Context) (groupBits), R.drawable.ic_dialog_info);

            dialogBuilder = new bo0((Context) (groupBits));
            dialogBuilder.m(app_logo);
            dialogBuilder.v(((Context) (groupBits)).getResources().getString(R.string.alert_dialog_hint_info));
            dialogBuilder.j(false);
            dialogBuilder.s(((Context) (groupBits)).getResources().getString(android.R.string.ok), new InfoDialogClickListener(this, 0));
        }
        catch (Exception localException)
        {
            dialogBuilder = new bo0((Context) (groupBits));
            dialogBuilder.v(((Context) (groupBits)).getResources().getString(R.string.alert_dialog_hint_info));
            dialogBuilder.j(false);
            dialogBuilder.s(((Context) (groupBits)).getResources().getString(android.R.string.ok), new InfoDialogClickListener(this, 1));
        }

        LayoutInflater inflater = (LayoutInflater) ((Context) groupBits).getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.dialog_info, null);

        dialogBuilder.x(dialogView);

        TextView info = dialogView.findViewById(R.id.tv_dialog_info);

        // Without a movement method, links in the HTML message render but do not respond to taps.
        info.setMovementMethod(LinkMovementMethod.getInstance());

        // The message is read as HTML, so plain text containing "<" or "&" is interpreted as
        // markup.
        info.setText(Html.fromHtml(message));

        // The shown dialog is kept in userBits as well as returned.
        userBits = dialogBuilder.i();

        ((Notifier) userBits).show();

        return (Notifier) userBits;
    }

    /**
     * Permission bits as a number, e.g. 0755.
     */
    public int toOctalMode()
    {
        // Example: rwx r-x r-x gives "755", which parses in base 8 to 493. A -1 digit puts a minus
        // sign in the string: in first place the result is negative, elsewhere parseInt throws
        // NumberFormatException.
        String octalPermsString = "" + toOctalDigit((boolean[]) userBits) + toOctalDigit((boolean[]) groupBits) + toOctalDigit((boolean[]) otherBits);

        return Integer.parseInt(octalPermsString, 8);
    }

    @Override
    public int delete(PurchaseDataModel model)
    {
        // Holds the number of rows affected by the delete, not an id.
        int __deletedId;
        ((ConnectionHolder2) userBits).assertNotSuspendingTransaction();
        ((ConnectionHolder2) userBits).beginTransaction();
        try
        {
            StatementAdapter __deleteAdapter = (StatementAdapter) label;
            SupportSQLiteStatement stmt = __deleteAdapter.acquire();
            try
            {
                __deleteAdapter.bind(stmt, model);
                __deletedId = stmt.executeUpdateDelete();
            }
            finally
            {
                // The statement is released before the transaction ends, even if binding or
                // execution throws.
                __deleteAdapter.release(stmt);
            }
            ((ConnectionHolder2) userBits).setTransactionSuccessful();
        }
        finally
        {
            ((ConnectionHolder2) userBits).endTransaction();
        }
        return __deletedId;
    }

    @Override
    public void deleteAll()
    {
        ((ConnectionHolder2) userBits).assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only after it ends,
        // including when beginTransaction throws.
        SupportSQLiteStatement _stmt = ((SharedStatement) otherBits).acquire();
        try
        {
            ((ConnectionHolder2) userBits).beginTransaction();
            try
            {
                _stmt.executeUpdateDelete();
                ((ConnectionHolder2) userBits).setTransactionSuccessful();
            }
            finally
            {
                ((ConnectionHolder2) userBits).endTransaction();
            }
        }
        finally
        {
            ((SharedStatement) otherBits).release(_stmt);
        }
    }

    /**
     * The octal digits read as a decimal number, e.g. 755.
     */
    public int toDecimalMode()
    {
        // Same digits as toOctalMode but parsed in base 10, so rwxr-xr-x gives 755 rather than
        // 493. toString shows this form.
        String decimalPermsString = "" + toOctalDigit((boolean[]) userBits) + toOctalDigit((boolean[]) groupBits) + toOctalDigit((boolean[]) otherBits);

        return Integer.parseInt(decimalPermsString);
    }

    public String toSymbolicString()
    {
        return PathJoiner.join(toSymbolic((boolean[]) userBits), toSymbolic((boolean[]) groupBits), toSymbolic((boolean[]) otherBits));
    }

    @Override
    public List getData()
    {
        // The query has no bind arguments, hence the count of 0.
        final SqlQuery _statement = SqlQuery.acquire(0, "SELECT * FROM PurchaseDataModel");
        ((ConnectionHolder2) userBits).assertNotSuspendingTransaction();
        final Cursor _cursor = FileOpener.query((ConnectionHolder2) userBits, _statement, false);
        try
        {
            final int _cursorIndexOfId = CursorUtils.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfPurchaseSignature = CursorUtils.getColumnIndexOrThrow(_cursor, "purchase_signature");
            final int _cursorIndexOfPurchaseToken = CursorUtils.getColumnIndexOrThrow(_cursor, "purchase_token");
            final int _cursorIndexOfPurchaseTime = CursorUtils.getColumnIndexOrThrow(_cursor, "purchase_time");
            final int _cursorIndexOfLastCheck = CursorUtils.getColumnIndexOrThrow(_cursor, "last_check");
            final int _cursorIndexOfHashedSignature = CursorUtils.getColumnIndexOrThrow(_cursor, "hashed_purchase_signature");
            final int _cursorIndexOfSalt = CursorUtils.getColumnIndexOrThrow(_cursor, "salt");
            final List<PurchaseDataModel> _result = new ArrayList<PurchaseDataModel>(_cursor.getCount());
            while (_cursor.moveToNext())
            {
                final PurchaseDataModel _item;
                _item = new PurchaseDataModel();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfPurchaseSignature))
                {
                    _item.signature = null;
                }
                else
                {
                    _item.signature = _cursor.getString(_cursorIndexOfPurchaseSignature);
                }
                if (_cursor.isNull(_cursorIndexOfPurchaseToken))
                {
                    _item.token = null;
                }
                else
                {
                    _item.token = _cursor.getString(_cursorIndexOfPurchaseToken);
                }
                if (_cursor.isNull(_cursorIndexOfPurchaseTime))
                {
                    _item.time = null;
                }
                else
                {
                    _item.time = _cursor.getString(_cursorIndexOfPurchaseTime);
                }
                // Checking isNull keeps a NULL last_check as null instead of a number.
                if (_cursor.isNull(_cursorIndexOfLastCheck))
                {
                    _item.lastCheck = null;
                }
                else
                {
                    _item.lastCheck = _cursor.getLong(_cursorIndexOfLastCheck);
                }
                if (_cursor.isNull(_cursorIndexOfHashedSignature))
                {
                    _item.hashedSignature = null;
                }
                else
                {
                    _item.hashedSignature = _cursor.getString(_cursorIndexOfHashedSignature);
                }
                if (_cursor.isNull(_cursorIndexOfSalt))
                {
                    _item.salt = null;
                }
                else
                {
                    _item.salt = _cursor.getString(_cursorIndexOfSalt);
                }
                _result.add(_item);
            }
            return _result;
        }
        finally
        {
            // Runs even if a column is missing and getColumnIndexOrThrow throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Requires kind 2. The client callback is replaced first. Only response code 0 leads to the
     * SKU query, and any other code ends here.
     */
    @Override
    public void onSetupFinished(PurchaseResult purchaseResult)
    {
        ((BillingClientWrapper) userBits).setCallback(new ResponseHandler(6));

        if (purchaseResult.responseCode == 0)
        {

            final List<String> skuList = new ArrayList<>();
            skuList.add(InputUtils.decode(TlsConstants.blobG));
            // The query receives its own copy of the single-SKU list.
            List<String> skuListCopy = new ArrayList<>(skuList);

            MultiTypeHolder params = new MultiTypeHolder();
            params.skuType = "inapp";
            params.skuList = skuListCopy;

            ((BillingClientWrapper) userBits).querySkuDetails(params, new SkuDetailsHandler(this,
                    (Context) (groupBits), (Button) label, 9));
        }
    }

    /**
     * All models are inserted in one transaction. If the insert throws, the transaction ends
     * without being marked successful.
     */
    @Override
    public void save(PurchaseDataModel... purchaseDataModels)
    {
        ((ConnectionHolder2) userBits).assertNotSuspendingTransaction();
        ((ConnectionHolder2) userBits).beginTransaction();
        try
        {
            ((StatementAdapter) groupBits).insert(purchaseDataModels);
            ((ConnectionHolder2) userBits).setTransactionSuccessful();
        }
        finally
        {
            ((ConnectionHolder2) userBits).endTransaction();
        }
    }

    @Override
    public String toString()
    {
        // Only permission holders get custom text, e.g. "-rwxr-xr-x (755)".
        switch (kind)
        {
            case 4:
            {
                return label + " (" + toDecimalMode() + ")";
            }

            default:
            {
                return super.toString();
            }
        }
    }

    /**
     * Nothing is done on disconnect.
     */
    @Override
    public void onDisconnected()
    {

    }
}
