/*
 * Builds a label print job on screen: it reopens a saved job by the id passed in the intent or
 * starts a new one, lets the user pick a template from a spinner, and lets them add products one
 * at a time or a whole category at once through a search dialog. The selected products form an
 * ordered list of rows with quantities. After each change to that list, the adapter, the
 * label-count text and the preview canvas are refreshed, in that order. The job can be saved back
 * to its repository, or one label per row can be built and handed to PrinterLabelHelper. Selector
 * events reach this screen through the shared EventManager, which it registers with in onResume
 * and leaves in onDestroy.
 */
package com.quadefen.quick_accounting_pro.labelsV2.print;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quadefen.quick_accounting_pro.BaseActivity;
import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.adapters.ProductLabelAdapter;
import com.quadefen.quick_accounting_pro.dataModels.ProductLabelData;
import com.quadefen.quick_accounting_pro.databinding.ActivityLabelPrintJobBinding;
import com.quadefen.quick_accounting_pro.dialogs.SearchSelectorDialog;
import com.quadefen.quick_accounting_pro.helpers.EventManager;
import com.quadefen.quick_accounting_pro.helpers.XD;
import com.quadefen.quick_accounting_pro.labelsV2.compiler.LabelDataBinder;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelFactorySettings;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelPrintJobV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;
import com.quadefen.quick_accounting_pro.labelsV2.repo.LabelFactorySettingsRepository;
import com.quadefen.quick_accounting_pro.labelsV2.repo.LabelPrintJobV2Repository;
import com.quadefen.quick_accounting_pro.labelsV2.repo.LabelTemplateV2Repository;
import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.Category;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;
import com.quadefen.quick_accounting_pro.server.helpers.SS2;
import com.quadefen.quick_accounting_pro.server.models.UserServer;
import com.quadefen.quick_accounting_pro.viewModels.CompanyViewModel;
import com.quadefen.quick_accounting_pro.viewModels.ProductViewModel;
import com.quadefen.quick_accounting_pro.viewModels.SubViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the search dialog's selector events, so the user's choice comes back here as
 * onProductChosen or onCategoryChosen.
 */
public class LabelPrintJobActivity extends BaseActivity implements EventManager.SearchDialogSelectorEvents {

    // Repos and data
    public LabelPrintJobV2Repository printJobRepository;
    public LabelTemplateV2Repository templateRepository;
    /**
     * Read once in onCreate. Its print.defaultCopies sets the starting quantity of every row added
     * afterwards.
     */
    public LabelFactorySettings factorySettings;
    /**
     * Either the job loaded from the repository or a fresh one. saveJob writes the current screen
     * state into this same object.
     */
    public LabelPrintJobV2 printJob;
    /**
     * Spinner positions index directly into this list, so its order must match the names array
     * built from it in onCreate.
     */
    public ArrayList<LabelTemplateV2> templates = new ArrayList<>();

    // Selection
    public LabelTemplateV2 selectedTemplate;
    /**
     * Rows in the order they were added. The first row feeds the preview, and the adapter is
     * handed this same list after every change. Duplicates are allowed, so picking a product twice
     * gives two rows.
     */
    public final ArrayList<ProductLabelData> selectedProducts = new ArrayList<>();

    public ProductViewModel productViewModel;
    public CompanyViewModel companyViewModel;
    public SubViewModel subViewModel;
    /**
     * Holds every product visible to the current user. It feeds the search dialog and sets that
     * dialog's size argument.
     */
    public List<Product> products = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();

    /**
     * Lets PrintJobActivityCallback move work from the printing thread onto the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept so that a selection handler can dismiss the dialog that produced the selection.
     */
    public SearchSelectorDialog searchDialog;
    public UserServer userServer;
    /**
     * Stays empty when no company is stored. It is passed to every LabelDataBinder and onto every
     * printed label.
     */
    public String companyName = "";
    public ActivityLabelPrintJobBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLabelPrintJobBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        XD.setupToolbar(this, binding.appBar.toolbar, binding.getRoot());
        setTitle(getString(R.string.print_labels_v2));

        // ── Init ──
        printJobRepository = new LabelPrintJobV2Repository(this);
        templateRepository = new LabelTemplateV2Repository(this);
        // Settings are loaded once here. Later changes to them are not seen until the screen is
        // recreated.
        factorySettings = new LabelFactorySettingsRepository(this).loadSettings();

        companyViewModel = new ViewModelProvider(this).get(CompanyViewModel.class);
        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        subViewModel = new ViewModelProvider(this).get(SubViewModel.class);
        userServer = subViewModel.getUserServer();

        if (companyViewModel.repository.getCompany() != null) companyName = companyViewModel.repository.getCompany().getName();
        products = productViewModel.getAllProducts();
        categories = productViewModel.getCategories();
        // Both lists are narrowed to what the current user may see before any dialog is built from
        // them.
        SS2.filterByUser(products, userServer);
        SS2.filterByUser(categories, userServer);

        templates = templateRepository.listTemplates();

        // ── Load or create job ──
        String jobId = getIntent().getStringExtra(EXTRA_JOB_ID);
        // A missing id, or an id the repository cannot find, leaves printJob null and falls
        // through to a fresh job.
        if (jobId != null) printJob = printJobRepository.getJob(jobId);
        if (printJob == null) {
            printJob = new LabelPrintJobV2();
            // The default name stamps month, day and 24-hour time using the US locale, so month
            // names stay in English whatever the device language.
            printJob.name = "Print Job " + new SimpleDateFormat("MMM dd, HH:mm", Locale.US).format(new Date());
        }

        // ── Setup UI ──
        binding.etJobName.setText(printJob.name);

        // Without a template nothing can be previewed or printed, so the screen closes. The block
        // below is skipped, but the listeners after it are still wired.
        if (templates.isEmpty()) {
            Toast.makeText(this, R.string.please_create_a_label_template_first, Toast.LENGTH_LONG).show();
            finish();
        } else {
            String[] names = new String[templates.size()];
            int selectedPos = 0;
            for (int i = 0; i < templates.size(); i++) {
                names[i] = templates.get(i).name;

                // A saved job reopens on its own template. When no id matches, position 0 is kept,
                // so the first template is used.
                if (templates.get(i).id.equals(printJob.templateId)) selectedPos = i;
            }
            ArrayAdapter<String> spAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, names);
            binding.spTemplates.setAdapter(spAdapter);
            binding.spTemplates.setSelection(selectedPos);
            // Set directly because the spinner listener is attached only later in onCreate.
            selectedTemplate = templates.get(selectedPos);

            // Placeholders make fields visible even before product data is bound.
            binding.previewCanvas.setShowFieldPlaceholders(true);

            // Tapping the preview rebinds it to the first entry,
            // replacing any row preview picked via onItemClicked.
            binding.previewCanvas.setOnClickListener(v -> {
                if (selectedProducts.isEmpty()) return;
                ProductLabelData previewData = selectedProducts.get(0);
                if (selectedTemplate != null) {
                    LabelDataBinder binder = new LabelDataBinder(companyName);
                    HashMap<String, String> bindings = binder.buildBindings(previewData);
                    binding.previewCanvas.bindTemplate(selectedTemplate, bindings);
                }
            });

            // The adapter reports row actions here. Each handler keeps selectedProducts as the
            // single source, then pushes it back to the adapter.
            productAdapter = new ProductLabelAdapter(this, new ProductLabelAdapter.OnInteraction() {
                @Override public void onRemoveClicked(ProductLabelData data) {
                    // Removes the first row equal to data. Refreshing the preview afterwards
                    // matters because the first row may have changed.
                    selectedProducts.remove(data);
                    productAdapter.setItems(selectedProducts);
                    updateLabelCount();
                    refreshPreview();
                }
                // Shows the tapped row on the preview only until the next refreshPreview call,
                // which returns the preview to the first row.
                @Override public void onItemClicked(ProductLabelData data) {
                    if (selectedTemplate == null) return;
                    LabelDataBinder binder = new LabelDataBinder(companyName);
                    HashMap<String, String> bindings = binder.buildBindings(data);
                    binding.previewCanvas.bindTemplate(selectedTemplate, bindings);
                }
                // A quantity edit changes only the total. The preview does not depend on quantity,
                // so it is left alone.
                @Override public void onQuantityChanged() {
                    updateLabelCount();
                }
            });
            binding.rvProducts.setLayoutManager(new LinearLayoutManager(this));
            binding.rvProducts.setAdapter(productAdapter);

            // Load existing products
            if (printJob.products != null && !printJob.products.isEmpty()) {
                for (LabelPrintJobV2.ProductEntry entry : printJob.products) {
                    // Entries whose product no longer exists are skipped, so the next save drops
                    // them from the job.
                    Product p = productViewModel.getProduct(entry.productId);
                    if (p == null) continue;
                    Category cat = productViewModel.getCategory(p.getCategory_id());
                    // The three units are looked up by index for each product and stored on the
                    // row.
                    Unit u1 = productViewModel.getUnit(1, p.getProduct_id());
                    Unit u2 = productViewModel.getUnit(2, p.getProduct_id());
                    Unit u3 = productViewModel.getUnit(3, p.getProduct_id());
                    selectedProducts.add(new ProductLabelData(
                            p.getProduct_id(), entry.quantity, p, u1, u2, u3,
                            cat != null ? cat.getName() : ""));
                }
                productAdapter.setItems(selectedProducts);
            }

            // Runs even with no rows, in which case the count shows zero and the preview binds
            // with null data.
            updateLabelCount();
            refreshPreview();
        }

        // ── Template spinner ──
        binding.spTemplates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                // The position indexes templates, which was built in the same order as the spinner
                // names.
                selectedTemplate = templates.get(pos);
                refreshPreview();
            }
            @Override public void onNothingSelected(AdapterView<?> p) {}
        });

        // ── Buttons ──
        binding.btnAddProduct.setOnClickListener(v -> {
            // The dialog's answer comes back through the listener registered in onResume, not as a
            // return value.
            searchDialog = SearchSelectorDialog.newInstance(true, products, null, categories, products.size(), 100, getString(R.string.search));
            searchDialog.show(getSupportFragmentManager(), "dialog");
        });

        binding.btnAddCategory.setOnClickListener(v -> {
            searchDialog = SearchSelectorDialog.newInstance(false, products, null, categories, products.size(), 100, getString(R.string.search));
            searchDialog.show(getSupportFragmentManager(), "searchDialog");
        });

        binding.btnSaveJob.setOnClickListener(v -> saveJob());
        binding.btnPrintLabels.setOnClickListener(v -> printAllLabels());

        // ── Back ──
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            // Closes the screen with a fade instead of the default transition.
            @Override public void handleOnBackPressed() { finish(); overridePendingTransition(R.anim.fadein, R.anim.fadeout); }
        });
    }

    /**
     * The total is the sum of row quantities, not the row count. For example, rows with quantities
     * 3 and 2 show 5.
     */
    public void updateLabelCount() {
        int total = 0;
        for (ProductLabelData d : selectedProducts) total += d.quantity;
        binding.tvTotalLabelsCount.setText(getString(R.string.products_count_format, total));
    }

    /**
     * With no products the template is bound with null bindings; otherwise the first entry
     * supplies the values.
     */
    public void refreshPreview() {
        // Nothing can be drawn without a template, for example before onCreate has selected one.
        if (selectedTemplate == null) return;

        if (selectedProducts.isEmpty()) {
            binding.previewCanvas.bindTemplate(selectedTemplate, null);
        } else {
            ProductLabelData previewData = selectedProducts.get(0);
            if (selectedTemplate != null) {
                LabelDataBinder binder = new LabelDataBinder(companyName);
                HashMap<String, String> bindings = binder.buildBindings(previewData);
                binding.previewCanvas.bindTemplate(selectedTemplate, bindings);
            }
        }


        // Posting makes the redraw and relayout run after the canvas has taken the newly bound
        // template.
        binding.previewCanvas.post(() -> {
            binding.previewCanvas.invalidate();
            binding.previewCanvas.requestLayout();
        });
    }

    /**
     * Requires a non-blank name and at least one row. The job's product list is rebuilt from
     * scratch, so removed rows and edited quantities replace what was stored.
     */
    private void saveJob() {
        String name = binding.etJobName.getText() != null ? binding.etJobName.getText().toString().trim() : "";
        if (name.isEmpty()) { Toast.makeText(this, R.string.please_enter_a_job_name, Toast.LENGTH_SHORT).show(); return; }
        if (selectedProducts.isEmpty()) { Toast.makeText(this, R.string.please_select_at_least_one_product, Toast.LENGTH_SHORT).show(); return; }

        printJob.name = name;
        // Stores the template id so that reopening the job selects the same spinner entry.
        printJob.templateId = selectedTemplate != null ? selectedTemplate.id : null;
        printJob.products = new ArrayList<>();
        for (ProductLabelData d : selectedProducts)
            printJob.products.add(new LabelPrintJobV2.ProductEntry(d.productId, d.quantity));
        printJobRepository.saveJob(printJob);
        Toast.makeText(this, R.string.job_saved, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the template, then the rows, then the printer, and stops with a toast at the first
     * check that fails.
     */
    private void printAllLabels() {
        if (selectedTemplate == null) { Toast.makeText(this, R.string.choose_a_template_first, Toast.LENGTH_SHORT).show(); return; }
        if (selectedProducts.isEmpty()) { Toast.makeText(this, R.string.select_products_to_print, Toast.LENGTH_SHORT).show(); return; }
        if (!PrinterLabelHelper.isPrinterReady(this)) {
            Toast.makeText(this, R.string.select_printer_first_settings, Toast.LENGTH_LONG).show();
            return;
        }

        // Build labels array
        PrinterLabelHelper.LabelData[] labels = new PrinterLabelHelper.LabelData[selectedProducts.size()];
        for (int i = 0; i < selectedProducts.size(); i++) {
            ProductLabelData pd = selectedProducts.get(i);

            // Uses the product reference as the barcode. Without one, it falls back to the first
            // 13 characters of the product id: a 20-character id gives its first 13, while a
            // 9-character id is used whole.
            String barcode = pd.product != null && pd.product.getReference() != null ? pd.product.getReference() : "";
            if (barcode.isEmpty() && pd.product.getProduct_id() != null)
                barcode = pd.product.getProduct_id().substring(0, Math.min(13, pd.product.getProduct_id().length()));

            // The name falls back to "Product" when the product has no name, and to empty text
            // when the row has no product.
            labels[i] = new PrinterLabelHelper.LabelData(
                    pd.product != null ? pd.product.getName() != null ? pd.product.getName() : "Product" : "",
                    companyName != null ? companyName : "",
                    null, barcode, pd.unit1 != null ? pd.unit1.getName() : ""
            );
        }

        // A non-null result is an error message for the toast. Null means the labels were handed
        // off.
        String error = PrinterLabelHelper.sendLabelsToPrinter(this, labels);
        if (error != null)
            Toast.makeText(this, getString(R.string.print_error, error), Toast.LENGTH_LONG).show();
    }



    /**
     * Builds a row from the chosen product with its category name and three units. Its quantity is
     * the default copies raised to at least 1, so a setting of 0 or less gives 1.
     */
    @Override public void onProductChosen(Product product) {
        Category category = productViewModel.getCategory(product.getCategory_id());
        Unit u1 = productViewModel.getUnit(1, product.getProduct_id());
        Unit u2 = productViewModel.getUnit(2, product.getProduct_id());
        Unit u3 = productViewModel.getUnit(3, product.getProduct_id());
        int qty = factorySettings != null ? Math.max(1, factorySettings.print.defaultCopies) : 1;
        selectedProducts.add(new ProductLabelData(
                product.getProduct_id(), qty, product, u1, u2, u3,
                category != null ? category.getName() : ""));
        // The adapter, count and preview are refreshed in that order, matching the remove handler.
        productAdapter.setItems(selectedProducts);
        updateLabelCount();
        refreshPreview();
        // isAdded guards against dismissing a dialog that is no longer attached to the fragment
        // manager.
        if (searchDialog != null && searchDialog.isAdded()) searchDialog.dismiss();
    }

    /**
     * These selector events have no role on this screen and are ignored.
     */
    @Override public void onProductViewClicked(Product p, View v) {}
    @Override public void onProductLongClicked(Product p) {}
    @Override public void onAccountClicked(Account a, View v) {}

    /**
     * Adds a row for every product in the category that the current user may see. All rows get the
     * same default quantity and the category's name. Products already in the list are added again,
     * not merged.
     */
    @Override public void onCategoryChosen(Category category) {
        List<Product> catProducts = productViewModel.getProductsByCategory(category.getCategory_id());
        SS2.filterByUser(catProducts, userServer);
        for (Product p : catProducts) {
            Unit u1 = productViewModel.getUnit(1, p.getProduct_id());
            Unit u2 = productViewModel.getUnit(2, p.getProduct_id());
            Unit u3 = productViewModel.getUnit(3, p.getProduct_id());
            int qty = factorySettings != null ? Math.max(1, factorySettings.print.defaultCopies) : 1;
            selectedProducts.add(new ProductLabelData(
                    p.getProduct_id(), qty, p, u1, u2, u3, category.getName()));
        }
        productAdapter.setItems(selectedProducts);
        updateLabelCount();
        refreshPreview();
        if (searchDialog != null && searchDialog.isAdded()) searchDialog.dismiss();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen like back, but without the fade transition.
        if (item.getItemId() == android.R.id.home) { finish(); return true; }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onResume() {
        super.onResume();
        // Registers on every resume because EventManager holds a single listener, which another
        // screen may have taken in the meantime.
        EventManager.getInstance().selectorEventsListener = this;
    }

    @Override protected void onDestroy() {
        // Released at destroy, so the shared EventManager keeps no destroyed screen.
        EventManager events = EventManager.getInstance();
        // Clears the listener only while this screen still holds it, so a newer screen's
        // registration survives.
        if (events.selectorEventsListener == this) events.selectorEventsListener = null;
        super.onDestroy();
    }
    /**
     * Created in onCreate only when at least one template exists.
     */
    public ProductLabelAdapter productAdapter;
    /**
     * Intent extra key for the id of a saved job to reopen. Without it, the screen starts a new
     * job.
     */
    public static final String EXTRA_JOB_ID = "extra_job_id";
}
