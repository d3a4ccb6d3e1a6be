package design.layout.base.adapter.view

/** Type of Banner_Editor's adapterView field; no member of it is used. */
class LayoutAdapter
