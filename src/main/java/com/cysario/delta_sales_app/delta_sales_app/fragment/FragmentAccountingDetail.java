/*
 * Shows a client's credit figures (credit limit, outstanding balance, overdue amount and unused
 * credit) in a swipe-to-refresh panel. newInstance stores the client directly on a field. The
 * first view creation and every pull-to-refresh pass its client_id to GeneralRepo, and the
 * callback formats each amount with the company currency symbol and fills the text views. A
 * missing client, no connection and a failed first fetch all end in the same state: balance panel
 * hidden, no-data text shown and spinner stopped.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.databinding.FragmentAccountingDetailBinding;
import com.cysario.delta_sales_app.delta_sales_app.repo.GeneralRepo;
import com.cysario.delta_sales_app.dto.response.ClientAccountingDto;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SimpleCallback;

public class FragmentAccountingDetail extends Fragment {
    FragmentAccountingDetailBinding binding;

    public static FragmentAccountingDetail newInstance(Client client) {
        FragmentAccountingDetail fragment = new FragmentAccountingDetail();
        fragment.client = client;
        return fragment;
    }

    /**
     * Stays null when the fragment is built through the public constructor instead of newInstance,
     * which is why the refresh listener checks it.
     */
    Client client = null;

    public FragmentAccountingDetail() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentAccountingDetailBinding.inflate(inflater, container, false);
        // Any exception from the first fetch, including one from a null client, shows the no-data
        // text, and the view is still returned.
        try {
            fetchAccountingDetails(client.client_id);

        } catch (Exception e) {
            showNoData();
        }
        binding.srlAccDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This check is needed here because, unlike the first fetch, the refresh path has
                // no catch around a null client.
                if (client == null) {
                    showNoData();
                    return;
                }
                fetchAccountingDetails(client.client_id);

            }
        });
        return binding.getRoot();
    }

    private void showNoData() {
        binding.llClientBalance.setVisibility(View.GONE);
        binding.tvNoData.setVisibility(View.VISIBLE);
        binding.srlAccDetail.setRefreshing(false);
    }

    private void fetchAccountingDetails(String clientIDS) {
        // The spinner turns on before the connectivity check, so each exit below has to turn it
        // off again.
        binding.srlAccDetail.setRefreshing(true);
        if (!MFunction.isInternetAvailable(getContext())) {
            binding.llClientBalance.setVisibility(View.GONE);
            binding.tvNoData.setVisibility(View.VISIBLE);
            binding.srlAccDetail.setRefreshing(false);
            return;

        }
        GeneralRepo.fetchClientAccountingDetail(clientIDS, new SimpleCallback<ClientAccountingDto>() {
            @Override
            public void call(ClientAccountingDto data, int type, String response) {
                // Only type 100 fills the views. Any other type only stops the spinner and leaves
                // the panel as it was.
                if (type == 100) {
                    setSetAccountingDetailInView(data.getCreditLimit(), data.getOutstandingAmount(), data.getDueAmount(), data.getUnusedCredit());
                }
                binding.srlAccDetail.setRefreshing(false);
            }
        });

    }

    private void setSetAccountingDetailInView(String creditLimit, String outStandingAmounts, String dueAmount, String unUsedCredit) {

        String currency = MFunction.getCompanySetting("currency_symbol", getContext());
        binding.llClientBalance.setVisibility(View.VISIBLE);
        // Each amount gets the currency prefix. For example, a credit limit of 5000 with symbol $
        // shows "Credit Limit: $ 5000", and a missing value shows "Credit Limit:  N/A".
        creditLimit = getFromateStrReplaceNull(creditLimit, currency);
        outStandingAmounts = getFromateStrReplaceNull(outStandingAmounts, currency);
        dueAmount = getFromateStrReplaceNull(dueAmount, currency);
        unUsedCredit = getFromateStrReplaceNull(unUsedCredit, currency);
        binding.tvDueAmount.setText("Overdue amount: " +dueAmount);
        binding.tvCreditLimit.setText("Credit Limit: " + creditLimit);
        binding.tvOsAmount.setText("Outstanding balance: " + outStandingAmounts);
        binding.tvUnUsedCredit.setText("Unused credit: " + unUsedCredit);
    }

    private String getFromateStrReplaceNull(String value, String currency) {
        // TextUtils.isEmpty covers both null and empty text, and the literal text null also counts
        // as missing. The fallback carries its own leading space.
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            return currency + " " + value;
        } else {
            return " N/A";
        }

    }

}
