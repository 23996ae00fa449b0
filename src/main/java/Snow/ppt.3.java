package Snow;

final class ppt extends FormatFilter {


	
	    // Fills a layout's table and matrix blocks from the document entry whose
	    // type matches the layout type (the first entry if none matches).
	    private static int buildFormatBlocks(Layout layout, DocumentEntry document) {
	    	
	        // Stays 0 when no entry's type matches, so the first entry is the fallback. The
	        // document must hold at least one entry, and the chosen entry at least one record, or
	        // the reads of records[0] below fail with an out-of-bounds index.
	        int entry_idx = 0;
	        
	        // The search is bounded by entryCount, not entries.length, so entryCount must not
	        // exceed the array length. Slots past entryCount are never searched even if they hold
	        // a matching type.
	        for(int i = 0; i < document.entryCount; ++i) {
	        	
	            if ( document.entries[i].type == layout.type) {
	                // The break keeps the first match, so with duplicate types the lower index
	                // wins. For example, entry types {3, 5, 5} and layout type 5 give entry_idx 1.
	                entry_idx = i;
	                break;
	            }
	            
	        }
	        
	        // Every branch allocates exactly one table and one matrix and replaces whatever arrays
	        // the layout held before. Types 0x0 to 0x3, 0x6 to 0x8 and any unlisted value run
	        // identical code. Only 0x4 (which entry is read) and 0x5 (the variant) differ.
	        switch (layout.type)
	        {
	            case 0x0: {
	
	                layout.tableCount = 1;
	                // A new object array starts with null slots, so the loop below must create
	                // each element before its fields are written.
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                // Both the table and the matrix carry layout.id as layoutId, which ties them
	                // back to this layout.
	                layout.tables[0].layoutId = layout.id;
	                // variant is 0 for every type except 0x5.
	                layout.tables[0].variant = 0;
	                // All eight cells come from the first record of the chosen entry, and any
	                // further records of that entry are not read. The order of these assignments
	                // has no effect, because each one sets a separate field.
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                // As with tableCount, matrixCount is kept equal to the length of the array
	                // allocated next.
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                // The 2x2 block m00..m11 is read from the same record as the table cells, so
	                // the table and the matrix always describe one source record.
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x1: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x2: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x3: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x4: {
	
	                // This type always reads the first document entry.
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                // entry_idx is not used in this branch. Even when a later entry has type 0x4,
	                // the values come from entries[0], so entries[0] must have at least one
	                // record.
	                layout.tables[0].cell5 = document.entries[0].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[0].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[0].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[0].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[0].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[0].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[0].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[0].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[0].records[0].m00;
	                layout.matrices[0].m01 = document.entries[0].records[0].m01;
	                layout.matrices[0].m10 = document.entries[0].records[0].m10;
	                layout.matrices[0].m11 = document.entries[0].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x5: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                // This is the only type whose table gets variant 1. Apart from that, it
	                // matches the default branch.
	                layout.tables[0].variant = 1;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x6: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	            }
	            case 0x7: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x8: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            // Any type not listed above lands here and is handled exactly as 0x0 is.
	            default: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            
	        }
	        
	        // The result is always 0, so no path reports failure through it. Bad input shows up
	        // only as an exception thrown from the array reads above.
	        return 0;
	    }
	
	}
