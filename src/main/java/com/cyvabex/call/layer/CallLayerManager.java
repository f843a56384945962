/*
 * Keeps call-screen layers from overlapping: showing a layer hides the visible layers it occludes,
 * and hiding it later restores them. Each layer is one bit, so sets of layers are int masks.
 * showLayer hides the layers the OCCLUSIONS table names and pushes their mask onto layerStack;
 * hideLayer pops the latest mask and shows those layers again unless a layer still visible
 * occludes them. Only layers in the layers list are hidden or restored.
 */
package com.cyvabex.call.layer;

import com.cyvabex.sdk.MtcLog;

import java.util.ArrayList;

public class CallLayerManager {
    // 图层标识
    private static final int LAYER_STACK_ID_OPERATION = 1 << 0;
    private static final int LAYER_STACK_ID_DOODLE = 1 << 1;
    private static final int LAYER_STACK_ID_GAME = 1 << 2;
    private static final int LAYER_STACK_ID_IMAGE_SHARE = 1 << 3;
    private static final int LAYER_STACK_ID_ROBOT = 1 << 4;

    /**
     * Each entry maps one layer bit to the mask of layers it hides when shown; the table is not
     * symmetric, e.g. ROBOT hides only GAME while GAME hides four layers including ROBOT.
     */
    private static final LayerOcclusion[] OCCLUSIONS = {
            new LayerOcclusion(LAYER_STACK_ID_OPERATION, LAYER_STACK_ID_DOODLE | LAYER_STACK_ID_GAME | LAYER_STACK_ID_IMAGE_SHARE),
            new LayerOcclusion(LAYER_STACK_ID_DOODLE, LAYER_STACK_ID_OPERATION | LAYER_STACK_ID_GAME),
            new LayerOcclusion(LAYER_STACK_ID_GAME, LAYER_STACK_ID_OPERATION | LAYER_STACK_ID_DOODLE | LAYER_STACK_ID_IMAGE_SHARE | LAYER_STACK_ID_ROBOT),
            new LayerOcclusion(LAYER_STACK_ID_IMAGE_SHARE, LAYER_STACK_ID_OPERATION | LAYER_STACK_ID_GAME),
            new LayerOcclusion(LAYER_STACK_ID_ROBOT, LAYER_STACK_ID_GAME)
    };

    private static final int MAX_STACK_SIZE = 10;

    private ArrayList<Layer> layers = new ArrayList<>();

    /**
     * Each entry is the mask hidden by one showLayer call, newest at index stackSize - 1.
     */
    private int[] layerStack = new int[MAX_STACK_SIZE];
    private int stackSize = 0;

    public CallLayerManager(OperationLayer operationLayer) {
        addLayerWithId(operationLayer, LAYER_STACK_ID_OPERATION);
    }

    private void addLayerWithId(Layer layer, int id) {
        layer.setId(id);
        layers.add(layer);
    }

    // 从栈顶向下查找包含指定图层的位置，找不到返回 -1
    private int findInStack(Layer layer) {
        int layerId = layer.getId();
        for (int i = stackSize - 1; i >= 0; --i) {
            if ((layerStack[i] & layerId) != 0) {
                return i;
            }
        }
        return -1;
    }

    public void showLayer(Layer layer) {
        log("showLayer.start: " + layer.getId());

        int index = findInStack(layer);
        // 如果图层已经在栈中，则清除它以及上面的图层
        if (index >= 0) {
            log("showLayer: found in stack: " + layer.getId());
            // This entry recorded that the layer was hidden by a later showLayer; dropping it and
            // every newer entry means no later hideLayer restores those masks.
            stackSize = index;
        }

        // Example: with only OPERATION visible (0x1), showing DOODLE gives 0x1 & 0x5 = 0x1, so
        // OPERATION is hidden and 0x1 pushed.
        int downAll = getShownLayers() & getOccludedLayerIds(layer.getId());
        if (downAll != 0) {
            for (Layer l : layers) {
                if ((l.getId() & downAll) != 0) {
                    l.hide();
                }
            }
            // Pushed only when non-zero, so a stack entry never records an empty mask.
            pushToStack(downAll);
        }
        layer.show();

        log("showLayer.end: " + layer.getId());
    }

    public void hideLayer(Layer layer) {
        log("hideLayer: " + layer.getId());
        if (!layer.visible()) {
            return;    // 为了不清空栈，在这里做过滤
        }

        log("hideLayer.start: " + layer.getId());
        layer.hide();

        if (stackSize > 0) {
            // 恢复之前隐藏的图层
            // 当前显示所需要连带隐藏的图层要保留
            int shownRestrictedOnes = getOccludedLayerIds(getShownLayers());
            int upAll = popFromStack();
            // Example: popping 0x1 while GAME (0x4) is still visible keeps 0x1 occluded, so
            // OPERATION stays hidden and 0x1 is pushed back; with nothing visible it is shown.
            int stillOccluded = upAll & shownRestrictedOnes;
            int realUpAll = upAll & (~stillOccluded);
            // 再次压栈，以供将来处理隐藏时恢复
            if (stillOccluded != 0) {
                pushToStack(stillOccluded);
            }
            for (Layer l : layers) {
                if ((l.getId() & realUpAll) != 0) {
                    l.show();
                }
            }
        }
        log("hideLayer.end: " + layer.getId());
    }

    /**
     * ORs the bits of each registered layer whose visible() is true; 0 if none.
     */
    private int getShownLayers() {
        int showing = 0;
        for (Layer l : layers) {
            if (l.visible()) {
                showing |= l.getId();
            }
        }
        return showing;
    }

    // 获取遮挡图层id
    private int getOccludedLayerIds(int layerIds) {
        int occludedLayerIds = 0;
        // Example: 0x3 (OPERATION|DOODLE) matches two entries and gives 0xE | 0x5 = 0xF.
        for (LayerOcclusion s : OCCLUSIONS) {
            if ((s.id & layerIds) != 0) {
                occludedLayerIds |= s.occludedIds;
            }
        }
        return occludedLayerIds;
    }

    private void pushToStack(int data) {
        layerStack[stackSize] = data;
        ++stackSize;
        log("pushToStack: " + stack2string());
    }

    /**
     * Entry count, then each mask in hex from oldest to newest.
     */
    private String stack2string() {
        StringBuilder sb = new StringBuilder();
        sb.append("stack: [").append(stackSize).append("]: {");
        for (int i = 0; i < stackSize; ++i) {
            sb.append(Integer.toHexString(layerStack[i])).append(",");
        }
        sb.append("}");
        return sb.toString();
    }

    private int popFromStack() {
        int data = 0;
        // An empty stack yields 0, a mask that restores nothing.
        if (stackSize > 0) {
            --stackSize;
            log("popFromStack, pop: " + stack2string());
            data = layerStack[stackSize];
        } else {
            log("popFromStack, no data");
        }
        return data;
    }

    private int topOfStack() {
        if (stackSize > 0) {
            log("topOfStack: " + stack2string());
        } else {
            log("topOfStack, no data");
        }

        int data = 0;
        if (stackSize > 0) {
            data = layerStack[stackSize - 1];
        }
        return data;
    }

    private static class LayerOcclusion {
        public int id;
        public int occludedIds;

        public LayerOcclusion(int id, int occludedIds) {
            this.id = id;
            this.occludedIds = occludedIds;
        }
    }

    private static void log(String s) {
        MtcLog.log("CallLayerManager", s);
    }
}
