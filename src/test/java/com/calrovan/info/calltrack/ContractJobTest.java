package com.calrovan.info.calltrack;

import static com.calrovan.info.calltrack.CallJobsTest.pickDate;
import static com.calrovan.info.calltrack.CallJobsTest.select;
import static com.calrovan.info.calltrack.CallJobsTest.sweet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.calrovan.info.calltrack.Activity.ContractCreationScreen1;
import com.calrovan.info.calltrack.Activity.ContractCreationScreen2;
import com.calrovan.info.calltrack.Activity.ContractCreationScreen3;

import org.junit.Before;
import org.junit.Test;

import stub.CallTrackService.Request;

/** Job 16: a contract from the customer's id to its payment and photos. */
public class ContractJobTest extends AppTest {

    @Before
    public void deviceWithCamera() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void aContractIsPricedAndCreatedWithItsRowsCustomerPaymentAndPhotos() throws Exception {
        Activity home = login();
        ContractCreationScreen1 first = customer(home);
        assertEquals("Vikram Singh", text(first, R.id.tg_first_name));
        assertEquals("Pune", text(first, R.id.tg_city));
        type(first, R.id.tg_house_number, "4B");
        ContractCreationScreen3 third = payment(first);
        assertEquals("3600", text(third, R.id.et_contract_price));
        select(third, R.id.tg_src3_p_type, 2);
        select(third, R.id.tg_bank_name, 1);
        type(third, R.id.tg_c_d_number, "DD778899");
        photos(third);
        click(third, R.id.tg_order_no_check_btn);
        waitFor(third::isFinishing);
        next(ContractCreationScreen1.class);

        waitFor(() -> !service.contracts.isEmpty());
        Request contract = service.contracts.get(0);
        assertEquals("E", contract.get("contractType[]"));
        assertEquals("2", contract.get("contractDuration[]"));
        assertEquals("P2", contract.get("product[]"));
        assertEquals("Double Door", contract.get("subCategory[]"));
        assertEquals("123456", contract.get("consecutiveNo[]"));
        assertEquals("C1002", contract.get("customerID"));
        assertEquals("4B", contract.get("houseNo"));
        assertEquals("2", contract.get("paymentType"));
        assertEquals("State Bank", contract.get("bankName"));
        assertEquals("DD778899", contract.get("chequeDDNeftNo"));
        assertEquals("3600", contract.get("totAmount"));
        assertEquals("photo 3", new String(contract.files.get("scannedApplnForm"), "UTF-8"));
        assertEquals(4, contract.files.size());

        payment(customer(home));
        assertEquals("the next contract is priced on its own row alone",
                1, service.lastRequest.get("getContractPrice").all("fdNo[]").size());
    }

    @Test
    public void contractScreensRefuseBadInput() throws Exception {
        Activity home = login();
        click(home, R.id.btn_cew);
        ContractCreationScreen1 first = next(ContractCreationScreen1.class);
        click(first, R.id.btn_verifycust);
        assertEquals("please insert customer id", SessionJobsTest.error(first, R.id.et_spiceCustID));
        type(first, R.id.et_spiceCustID, "C9999");
        click(first, R.id.btn_verifycust);
        waitFor(() -> sweet() != null);
        assertEquals("Wrong CustomerID...!!", sweet().getContentText());
        assertEquals(View.GONE, view(first, R.id.scrollViewscreen1).getVisibility());

        first = customer(home);
        click(first, R.id.tg_src1_btn);
        waitFor(first::isFinishing);
        ContractCreationScreen2 second = next(ContractCreationScreen2.class);
        appliance(second, 1, "123", "123456", "30000");
        click(second, R.id.tg_src2_btn);
        assertEquals("please insert valid: 4 digit", SessionJobsTest.error(second, R.id.tg_fd_number));
        appliance(second, 1, "1234", "12345", "30000");
        click(second, R.id.tg_src2_btn);
        assertEquals("please insert valid: 6 digit", SessionJobsTest.error(second, R.id.tg_consecutive_number));
        appliance(second, 1, "1234", "123456", "0");
        click(second, R.id.tg_src2_btn);
        assertEquals("please insert valid price", SessionJobsTest.error(second, R.id.et_applience_price));
        appliance(second, 1, "1234", "123456", "99999999999");
        click(second, R.id.tg_src2_btn);
        assertEquals("select date from calender", text(second, R.id.tg_purchase_date));
        assertNull(service.lastRequest.get("getContractPrice"));
        dates(second);
        click(second, R.id.tg_src2_btn);
        waitFor(second::isFinishing);
        assertEquals("no row is left by a refused press",
                1, service.lastRequest.get("getContractPrice").all("fdNo[]").size());

        ContractCreationScreen2 annual = (ContractCreationScreen2) start(new Intent(app, ContractCreationScreen2.class));
        appliance(annual, 2, "12", "123456", "30000");
        click(annual, R.id.btn_add);
        assertEquals("a refused row keeps its fields", "30000", text(annual, R.id.et_applience_price));
        type(annual, R.id.tg_fd_number, "1234");
        dates(annual);
        click(annual, R.id.btn_add);
        assertEquals("", text(annual, R.id.et_applience_price));
        appliance(annual, 2, "5678", "654321", "20000");
        click(annual, R.id.tg_src2_btn);
        assertEquals("each row's dates are picked", "select date from calender", text(annual, R.id.tg_purchase_date));
    }

    @Test
    public void paymentRefusesMissingPhotosAndBanks() throws Exception {
        ContractCreationScreen3 third = payment(customer(login()));
        pictures(false);
        click(third, R.id.btn_cam_img1);
        assertEquals("please take photo", text(third, R.id.cam_img1_name));
        pictures(true);
        click(third, R.id.btn_cam_img1);
        cancelPhoto(third);
        click(third, R.id.tg_order_no_check_btn);
        assertEquals(View.VISIBLE, view(third, R.id.tv_select_b_name).getVisibility());
        assertEquals("please take photo", text(third, R.id.cam_img1_name));
        select(third, R.id.tg_bank_name, 3);
        assertEquals(View.VISIBLE, view(third, R.id.et_other_b_name).getVisibility());
        click(third, R.id.tg_order_no_check_btn);
        assertEquals("bank name required..!", SessionJobsTest.error(third, R.id.et_other_b_name));
        assertTrue(service.contracts.isEmpty());

        type(third, R.id.et_other_b_name, "Co-op Bank");
        photos(third);
        click(third, R.id.tg_order_no_check_btn);
        waitFor(() -> !service.contracts.isEmpty());
        assertEquals("Co-op Bank", service.contracts.get(0).get("bankName"));

        app.getSharedPreferences("BSHUserId", 0).edit().remove("bankDetail").commit();
        Intent noBanks = new Intent(app, ContractCreationScreen3.class);
        noBanks.putExtra("contractprice", "3600");
        ContractCreationScreen3 withoutBanks = (ContractCreationScreen3) start(noBanks);
        click(withoutBanks, R.id.tg_order_no_check_btn);
        assertEquals(View.VISIBLE, view(withoutBanks, R.id.tv_select_b_name).getVisibility());
    }

    ContractCreationScreen1 customer(Activity home) {
        click(home, R.id.btn_cew);
        ContractCreationScreen1 first = next(ContractCreationScreen1.class);
        type(first, R.id.et_spiceCustID, "C1002");
        click(first, R.id.btn_verifycust);
        waitFor(() -> view(first, R.id.scrollViewscreen1).getVisibility() == View.VISIBLE);
        return first;
    }

    /** From the customer's form to the payment screen, through a two-year extended warranty. */
    ContractCreationScreen3 payment(ContractCreationScreen1 first) {
        click(first, R.id.tg_src1_btn);
        waitFor(first::isFinishing);
        ContractCreationScreen2 second = next(ContractCreationScreen2.class);
        appliance(second, 1, "1234", "123456", "30000");
        dates(second);
        click(second, R.id.tg_src2_btn);
        waitFor(second::isFinishing);
        return next(ContractCreationScreen3.class);
    }

    /** A contract of the type at a position, for two years, on the second product. */
    static void appliance(ContractCreationScreen2 second, int type, String fdNumber, String consecutive, String price) {
        select(second, R.id.tg_src2_c_type, type);
        select(second, R.id.tg_src2_c_dur, 2);
        select(second, R.id.sp_product_id, 1);
        type(second, R.id.tg_fd_number, fdNumber);
        type(second, R.id.tg_consecutive_number, consecutive);
        type(second, R.id.et_applience_price, price);
    }

    static void dates(ContractCreationScreen2 second) {
        click(second, R.id.tg_src2_purchase_date_btn);
        pickDate(2025, 5, 1);
        click(second, R.id.tg_src2_inst_date_btn);
        pickDate(2025, 5, 3);
    }

    static void photos(ContractCreationScreen3 third) throws Exception {
        int[] cameras = {R.id.btn_cam_img1, R.id.btn_cam_img2, R.id.btn_cam_img3, R.id.btn_cam_img4};
        for (int i = 0; i < cameras.length; i++) {
            click(third, cameras[i]);
            takePhoto(third, "photo " + i);
        }
    }
}
