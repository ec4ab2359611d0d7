/*
 * table.js - included by userlist_singlemid, which uses nothing from it.
 */
