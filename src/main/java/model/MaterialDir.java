/*
 * Holds a named group of materials. The name and list are set once at construction and only read
 * back through the getters.
 */
package model;

import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;

import java.util.List;

public class MaterialDir {
    private String name;
    private List<MaterialBean> materials;

    public MaterialDir(String name, List<MaterialBean> materials) {
        this.name = name;
        this.materials = materials;
    }

    public List<MaterialBean> getMaterials() {
        return materials;
    }

    public String getName() {
        return name;
    }
}
