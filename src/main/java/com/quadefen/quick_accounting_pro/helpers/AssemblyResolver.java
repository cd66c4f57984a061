/*
 * Flattens an assembly product into a merged list of the components it needs for a given quantity,
 * recursing through nested assemblies. resolveComponents loads the root's detail rows,
 * resolveComponentList sets up an ordered accumulator, and collectComponents walks the tree
 * depth-first, calling addComponent to sum quantities per product and unit. A ResolutionContext
 * passed through the walk accumulates demand per stocked component, caches stock, and records the
 * first component whose demand exceeds stock. totalComponentCost prices a resolved list.
 * isReachable and reachesAssembly answer whether one product id leads to another through component
 * refs, under the same depth cap.
 */
package com.quadefen.quick_accounting_pro.helpers;

import com.quadefen.quick_accounting_pro.models.AssemblyRef;
import com.quadefen.quick_accounting_pro.models.AssemblyRefDetail;
import com.quadefen.quick_accounting_pro.models.Product;
import com.quadefen.quick_accounting_pro.models.Unit;
import com.quadefen.quick_accounting_pro.viewModels.InventoryViewModel;
import com.quadefen.quick_accounting_pro.viewModels.ProductViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AssemblyResolver {

    /**
     * Both walks stop once depth exceeds this value, so levels at depth 0 through 20 are processed
     * and anything deeper is dropped without notice.
     */
    private static final int DEPTH_LIMIT = 20;

    /**
     * Mutable state for one resolution; reusing an instance across calls keeps adding to
     * mergedQuantities and keeps the first shortageProduct found. It must be non-null whenever a
     * stocked component (product type 1, inventory type 0) can be reached.
     */
    public static final class ResolutionContext {
        public final InventoryViewModel inventoryModel;
        public final String inventoryId;
        public final HashMap<String, Double> mergedQuantities = new HashMap<>();
        public final HashMap<String, Double> stockCache = new HashMap<>();
        public Product shortageProduct;

        public ResolutionContext(InventoryViewModel inventoryModel, String inventoryId) {
            this.inventoryModel = inventoryModel;
            this.inventoryId = inventoryId;
        }

        // Stock of the product in the context's inventory, cached per product id.
        public final double stockOf(Product product) {
            // With no inventory model or id, stock is 0 and is not cached, so any positive demand
            // for a stocked component becomes a shortage.
            if (inventoryModel == null || inventoryId == null || inventoryId.isEmpty()
                || product.getProduct_id() == null) return 0;
            String pid = product.getProduct_id();
            // Stock is read once per product id per context, so inventory changes after the first
            // read are not seen.
            Double cached = stockCache.get(pid);
            if (cached != null) return cached;
            double fresh = XD.toDouble(
                    inventoryModel.getStockQuantity(product.getProduct_id(), inventoryId));
            stockCache.put(product.getProduct_id(), fresh);
            return fresh;
        }
    }

    public static final class Component {
        public final Product product;
        public final Unit unit;
        public final double quantity;
        public final AssemblyRefDetail detail;

        public Component(Product product, Unit unit, double quantity, AssemblyRefDetail detail) {
            this.product = product;
            this.unit = unit;
            this.quantity = quantity;
            this.detail = detail;
        }
    }

    /**
     * Returns an empty list for a null root or view model; otherwise loads the root's own detail
     * rows from the view model.
     */
    public static ArrayList<Component> resolveComponents(
            Product rootProduct,
            double rootQuantity,
            ProductViewModel productViewModel,
            ResolutionContext ctx) {
        if (rootProduct == null || productViewModel == null) return new ArrayList<>();
        List<AssemblyRefDetail> rootDetails = productViewModel.getAssemblyRefDetails(rootProduct.getProduct_id());
        return resolveComponentList(rootProduct, rootDetails, rootQuantity, productViewModel, ctx);
    }

    public static ArrayList<Component> resolveComponentList(
            Product rootProduct,
            List<AssemblyRefDetail> rootDetails,
            double rootQuantity,
            ProductViewModel productViewModel,
            ResolutionContext ctx) {
        ArrayList<Component> result = new ArrayList<>();
        // An empty or null detail list, or a quantity of zero or below, yields an empty list
        // rather than an error.
        if (rootProduct == null || rootDetails == null || rootDetails.isEmpty()) return result;
        if (rootQuantity <= 0) return result;
        if (productViewModel == null) return result;

        // Insertion order is kept, so the result lists product and unit pairs in the order the
        // walk first met them.
        LinkedHashMap<String, Component> merged = new LinkedHashMap<>();
        collectComponents(rootProduct, rootDetails, rootQuantity,
                productViewModel, ctx, new HashSet<>(), merged, 0);
        result.addAll(merged.values());
        return result;
    }

    public static void collectComponents(
            Product parentProduct,
            List<AssemblyRefDetail> details,
            double quantity,
            ProductViewModel productViewModel,
            ResolutionContext ctx,
            HashSet<String> visitedIds,
            LinkedHashMap<String, Component> acc,
            int depth) {
        if (parentProduct == null || quantity <= 0 || depth > DEPTH_LIMIT) return;

        String parentId = parentProduct.getProduct_id();
        if (parentId == null) return;
        // visitedIds holds only the ids on the current recursion path, so a cycle back to an
        // ancestor is cut here.
        if (!visitedIds.add(parentId)) return;
        try {
            for (AssemblyRefDetail detail : details) {
                if (detail == null) continue;

                Product component = detail.getComponentProduct();
                Unit unit = detail.getUnit();
                if (component == null || unit == null) continue;

                // Required amount of this component for the given parent quantity, as computed by
                // the detail row; zero, negative, NaN or infinite results drop the row.
                double qtyInMainUnit = detail.getTruQuantity(quantity);
                if (qtyInMainUnit <= 0 || Double.isNaN(qtyInMainUnit) || Double.isInfinite(qtyInMainUnit))
                    continue;

                // Components that are not type 1 are added as they are, with no stock check and no
                // expansion.
                if (component.getProductType() != 1) {
                    addComponent(component, unit, qtyInMainUnit, detail, acc);
                    continue;
                }

                if (component.getInventoryType() == 0) {
                    addComponent(component, unit, qtyInMainUnit, detail, acc);
                    if (qtyInMainUnit > 0) {
                        // Track total demand per stocked component and remember the first one exceeding stock.
                        String compId = component.getProduct_id();
                        // Demand is summed across every branch. Example: two sub-assemblies each
                        // need 3 of a part with stock 5; totals are 3, then 6, and 6 > 5 + 1e-07,
                        // so that part becomes the shortage. The tolerance absorbs floating-point
                        // round-off.
                        double totalDemand = ctx.mergedQuantities.merge(
                                compId, qtyInMainUnit, (oldVal, inc) -> oldVal + inc);
                        double stock = ctx.stockOf(component);
                        if (totalDemand > stock + 1e-07 && ctx.shortageProduct == null)
                            ctx.shortageProduct = component;
                    }
                    continue;
                }

                // An assembly with no detail rows of its own is treated as a leaf and added
                // directly.
                List<AssemblyRefDetail> childDetails =
                        productViewModel.getAssemblyRefDetails(component.getProduct_id());
                if (childDetails.isEmpty()) {
                    addComponent(component, unit, qtyInMainUnit, detail, acc);
                    continue;
                }

                // A component that is already an ancestor on the current path is skipped
                // completely and is not added to the list.
                if (visitedIds.contains(component.getProduct_id())) continue;
                // The child's rows are evaluated against qtyInMainUnit, so required amounts carry
                // down from each level to the next.
                collectComponents(component, childDetails, qtyInMainUnit,
                        productViewModel, ctx, visitedIds, acc, depth + 1);
            }
        } finally {
            // Removing the id on exit lets the same sub-assembly be expanded again when it is
            // reached through a different parent.
            visitedIds.remove(parentId);
        }
    }

    public static void addComponent(Product product, Unit unit, double quantity,
                                    AssemblyRefDetail detail,
                                    LinkedHashMap<String, Component> out) {
        if (quantity <= 0) return;
        // Merge key: the same product in two different units stays as two entries. Quantities with
        // the same key are summed, and the first detail is kept.
        String key = product.getProduct_id() + "|" + unit.getUnit_id();
        Component existing = out.get(key);
        if (existing == null) {
            out.put(key, new Component(product, unit, quantity, detail));
        } else {
            // Component fields are final, so a merged total replaces the entry with a new
            // instance.
            out.put(key, new Component(
                    existing.product, existing.unit,
                    existing.quantity + quantity, existing.detail));
        }
    }

    /**
     * Sums per-unit cost times quantity for each component. The component's own quantity is also
     * passed to the cost lookup. An empty list gives 0.
     */
    public static double totalComponentCost(
            ArrayList<Component> components,
            int defaultCurType,
            InventoryViewModel inventoryModel,
            String inventoryId) {
        if (components.isEmpty()) return 0;
        double total = 0;
        for (Component component : components) {
            double costPerUnit = XT2.componentUnitCost(
                    component.unit, component.detail, component.quantity, defaultCurType, inventoryModel, inventoryId);
            total += costPerUnit * component.quantity;
        }
        return total;
    }

    /**
     * Returns false for a missing view model or an empty id, and true when the two ids are equal.
     */
    public static boolean isReachable(ProductViewModel productViewModel,
                                      String startId, String targetId) {
        if (productViewModel == null || startId == null || startId.isEmpty()
            || targetId == null || targetId.isEmpty()) return false;
        if (startId.equals(targetId)) return true;
        // The arguments are swapped here: the search starts at targetId and looks for startId.
        return reachesAssembly(productViewModel, targetId, startId, new HashSet<>(), 0);
    }

    /**
     * Depth-first search over getAssemblyRefs component ids. visited is never cleared during a
     * search, so each id is expanded at most once, and a node reached first at a deeper level is
     * not tried again from a shallower one.
     */
    public static boolean reachesAssembly(ProductViewModel productViewModel,
                                          String currentId, String targetId,
                                          HashSet<String> visited, int depth) {
        if (currentId == null || currentId.isEmpty() || depth > DEPTH_LIMIT) return false;
        if (currentId.equals(targetId)) return true;
        if (!visited.add(currentId)) return false;
        List<AssemblyRef> componentRefs = productViewModel.getAssemblyRefs(currentId);
        if (componentRefs == null) return false;
        for (AssemblyRef ref : componentRefs) {
            if (ref == null) continue;
            if (reachesAssembly(productViewModel, ref.getComponentId(),
                    targetId, visited, depth + 1)) return true;
        }
        return false;
    }
}
