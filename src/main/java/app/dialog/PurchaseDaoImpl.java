/*
 * A single class that takes one of four roles, picked by the constructor used. The same five
 * Object fields hold different things in each role, and methods cast them without checking kind,
 * so calling a method meant for another role fails with ClassCastException or
 * NullPointerException. In the DAO role, every write wraps a Room adapter or shared statement in a
 * transaction on the RoomDatabase kept in userBits. In the billing role, a successful setup leads
 * to an asynchronous SKU query. In the dialog role, the shown dialog is kept so its OK button can
 * reach the Callback. In the permission role, the three boolean triples drive every symbolic and
 * numeric form.
 */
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
import app.tasks2.ClearStatement;
import androidx.room.util.CursorUtil;
import app.tasks2.DeleteAdapter;
import app.tasks2.InsertAdapter;
import app.tasks2.MultiTypeHolder;
import app.util.StorageHelper;
import app.util.TlsConstants;

import billing.PurchaseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import androidx.appcompat.app.AlertDialog;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import de.melrario.powerftp.R;
import de.melrario.powerftp.room.dao.PurchaseDAO;

import handlers.SkuDetailsHandler;

import input.InputUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.LicenseEntity;


import strings.PathJoiner;

import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

/**
 * Shared holder whose fields serve different roles depending on {@link #kind}:
 * info dialog (0), billing setup listener (2), purchase DAO (3) or unix permissions (4).
 */
public final class PurchaseDaoImpl implements BillingClientStateListener, PurchaseDAO
{
    /**
     * Set once by the constructor; only toString reads it.
     */
    public final int kind;
    /**
     * Holds a DeleteAdapter (DAO), a Button (billing), the class's simple name (dialog) or the
     * permission string (permissions).
     */
    public final Object label;
    /**
     * Holds an EntityInsertionAdapter (DAO), the billing Context, the dialog Context or the group
     * permission triple.
     */
    public Object groupBits;
    /**
     * Holds a SharedSQLiteStatement (DAO), the PurchaseListener, the dialog Callback or the
     * others' permission triple.
     */
    public Object otherBits;
    /**
     * Holds the RoomDatabase (DAO), the BillingClient, the last dialog shown (dialog role, null
     * until showInfoDialog) or the owner's permission triple.
     */
    public Object userBits;

    public PurchaseDaoImpl(RoomDatabase connectionHolder2)
    {
        kind = 3;
        userBits = connectionHolder2;
        groupBits = new InsertAdapter(this, connectionHolder2, 8);
        label = new DeleteAdapter(this, connectionHolder2, 1);
        otherBits = new ClearStatement(this, connectionHolder2, 2);
    }

    public PurchaseDaoImpl(PurchaseListener billingHelper, BillingClient billingClient, Context billingContext, Button tabLayout)
    {
        kind = 2;
        otherBits = billingHelper;
        userBits = billingClient;
        groupBits = billingContext;
        label = tabLayout;
    }

    /**
     * userBits stays null here until showInfoDialog stores the dialog it builds.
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
        kind = 4;
        userBits = new boolean[3];
        groupBits = new boolean[3];
        otherBits = new boolean[3];

        label = permString;
        // Index 0, the file type, is skipped, and the string needs at least 10 characters or
        // charAt throws. An execute slot counts as set for x, s, S, t, T or L, so "-rwsr-xr-T"
        // gives owner {true,true,true} and others {true,false,true}.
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
     * perm needs at least three rows of three; values are copied into fresh arrays, so later
     * changes to perm don't reach this object.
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

        // The leading "-" fills the file-type slot that the string constructor skips.
        label = "-" + toSymbolicString();
    }

    /**
     * Maps each of the first three flags to its letter or "-", in read, write, execute order, and
     * joins them with PathJoiner.
     */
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
        // Bits weigh 4, 2 and 1, so {true,false,true} is 4+1 = 5; Arrays.equals also checks
        // length, so an array of any other length gives -1.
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
     * Requires the dialog role. The message is rendered as HTML with clickable links, and the
     * dialog can't be cancelled, so OK is the way out and it triggers the Callback.
     */
    public AlertDialog showInfoDialog(String message)
    {
        AlertDialog.Builder dialogBuilder;

        try
        {
            Drawable app_logo = StorageHelper.getDrawableCompat((Context) (groupBits), R.drawable.ic_dialog_info);

            dialogBuilder = new AlertDialog.Builder((Context) (groupBits));
            dialogBuilder.setIcon(app_logo);
            dialogBuilder.setTitle(((Context) (groupBits)).getResources().getString(R.string.alert_dialog_hint_info));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(((Context) (groupBits)).getResources().getString(android.R.string.ok), new InfoDialogClickListener(this, 0));
        }
        catch (Exception localException)
        {
            dialogBuilder = new AlertDialog.Builder((Context) (groupBits));
            dialogBuilder.setTitle(((Context) (groupBits)).getResources().getString(R.string.alert_dialog_hint_info));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(((Context) (groupBits)).getResources().getString(android.R.string.ok), new InfoDialogClickListener(this, 1));
        }

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) ((Context) groupBits).getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.dialog_info, null);

        dialogBuilder.setView(dialogView);

        TextView info = dialogView.findViewById(R.id.tv_dialog_info);

        info.setMovementMethod(LinkMovementMethod.getInstance());

        info.setText(Html.fromHtml(message));

        // Overwritten on every call, so userBits refers only to the most recent dialog.
        userBits = dialogBuilder.create();

        ((AlertDialog) userBits).show();

        return (AlertDialog) userBits;
    }

    /**
     * Permission bits as a number, e.g. 0755.
     */
    public int toOctalMode()
    {
        // Example: rwx, r-x, r-x give "755", and parsing it in base 8 returns 493. Triples built
        // by these constructors always have length 3, so toOctalDigit can't return -1 here.
        String octalPermsString = "" + toOctalDigit((boolean[]) userBits) + toOctalDigit((boolean[]) groupBits) + toOctalDigit((boolean[]) otherBits);

        return Integer.parseInt(octalPermsString, 8);
    }

    @Override
    public int delete(LicenseEntity model)
    {
        // Returns whatever count the delete adapter reports; without setTransactionSuccessful,
        // endTransaction rolls the delete back when handle throws.
        int __deletedId;
        ((RoomDatabase) userBits).assertNotSuspendingTransaction();
        ((RoomDatabase) userBits).beginTransaction();
        try
        {
            __deletedId = ((EntityDeletionOrUpdateAdapter) label).handle(model);
            ((RoomDatabase) userBits).setTransactionSuccessful();
        }
        finally
        {
            ((RoomDatabase) userBits).endTransaction();
        }
        return __deletedId;
    }

    @Override
    public void deleteAll()
    {
        ((RoomDatabase) userBits).assertNotSuspendingTransaction();
        // Acquired outside the transaction and released in the outer finally, so the statement
        // goes back to Room even if the delete or the transaction fails.
        SupportSQLiteStatement _stmt = ((SharedSQLiteStatement) otherBits).acquire();
        try
        {
            ((RoomDatabase) userBits).beginTransaction();
            try
            {
                _stmt.executeUpdateDelete();
                ((RoomDatabase) userBits).setTransactionSuccessful();
            }
            finally
            {
                ((RoomDatabase) userBits).endTransaction();
            }
        }
        finally
        {
            ((SharedSQLiteStatement) otherBits).release(_stmt);
        }
    }

    /**
     * The octal digits read as a decimal number, e.g. 755.
     */
    public int toDecimalMode()
    {
        // Same digits as toOctalMode, but read in base 10: rwx, r-x, r-x give 755 instead of 493.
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
        // Takes no bind arguments and reads every row; each column lookup below throws if the
        // table lacks that column.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PurchaseDataModel", 0);
        ((RoomDatabase) userBits).assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query((RoomDatabase) userBits, _statement, false);
        try
        {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfPurchaseSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_signature");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
            final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
            final int _cursorIndexOfLastCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "last_check");
            final int _cursorIndexOfHashedSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "hashed_purchase_signature");
            final int _cursorIndexOfSalt = CursorUtil.getColumnIndexOrThrow(_cursor, "salt");
            // Sized to the row count; an empty table gives an empty list, not null.
            final List<LicenseEntity> _result = new ArrayList<LicenseEntity>(_cursor.getCount());
            while (_cursor.moveToNext())
            {
                final LicenseEntity _item;
                _item = new LicenseEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                // Each nullable column maps SQL NULL to a Java null rather than a default value.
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
                    _item.code = null;
                }
                else
                {
                    _item.code = _cursor.getString(_cursorIndexOfPurchaseToken);
                }
                if (_cursor.isNull(_cursorIndexOfPurchaseTime))
                {
                    _item.time = null;
                }
                else
                {
                    _item.time = _cursor.getString(_cursorIndexOfPurchaseTime);
                }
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
            // The cursor and the pooled query are freed even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Requires kind 2. Only response code 0 leads to the SKU query, and any other code ends here.
     */
    @Override
    public void onBillingSetupFinished(BillingResult purchaseResult)
    {

        // Code 0 is BillingClient's OK response; any other code ends the method silently.
        if (purchaseResult.getResponseCode() == 0)
        {

            final List<String> skuList = new ArrayList<>();
            // The SKU list holds exactly one id, decoded from a stored constant.
            skuList.add(InputUtils.decode(TlsConstants.blobG));
            List<String> skuListCopy = new ArrayList<>(skuList);

            SkuDetailsParams params = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(skuListCopy).build();

            ((BillingClient) userBits).querySkuDetailsAsync(params, new SkuDetailsHandler(this,
                    (Context) (groupBits), (Button) label, 9));
        }
    }

    /**
     * All entities go in one transaction, so a failure on any of them commits none.
     */
    @Override
    public void save(LicenseEntity... purchaseDataModels)
    {
        ((RoomDatabase) userBits).assertNotSuspendingTransaction();
        ((RoomDatabase) userBits).beginTransaction();
        try
        {
            ((EntityInsertionAdapter) groupBits).insert(purchaseDataModels);
            ((RoomDatabase) userBits).setTransactionSuccessful();
        }
        finally
        {
            ((RoomDatabase) userBits).endTransaction();
        }
    }

    @Override
    public String toString()
    {
        // The permission role gives the label and decimal mode, e.g. "-rwxr-xr-x (755)"; every
        // other role falls back to Object.toString.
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
     * Nothing is done on disconnect: no reconnect is tried and no listener is told.
     */
    @Override
    public void onBillingServiceDisconnected()
    {

    }
}
