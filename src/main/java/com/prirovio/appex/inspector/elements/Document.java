package com.prirovio.appex.inspector.elements;

import com.prirovio.appex.common.Accumulator;
import com.prirovio.appex.common.UncheckedCallable;
import com.prirovio.appex.inspector.helper.ObjectIdMapper;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The inspected document: its provider is made when the first user takes a reference (addRef) and
 * disposed of when the last one lets go (release). Elements get node ids, counting from the id of
 * the first element named; all reads run on the provider's thread.
 */
public final class Document implements DocumentView {
    private final DocumentProviderFactory mFactory;
    private final ObjectIdMapper mObjectIdMapper = new ObjectIdMapper();
    private final Map<Object, Object> mParents = new IdentityHashMap<>();
    private DocumentProvider mDocumentProvider;
    private int mReferenceCount;
    private int mFirstId = -1;

    public Document(DocumentProviderFactory factory) {
        mFactory = factory;
    }

    public synchronized void addRef() {
        if (mReferenceCount++ == 0) {
            mDocumentProvider = mFactory.postAndWait(new UncheckedCallable<DocumentProvider>() {
                @Override
                public DocumentProvider call() {
                    return mFactory.create();
                }
            });
        }
    }

    public synchronized void release() {
        if (mReferenceCount > 0 && --mReferenceCount == 0) {
            final DocumentProvider provider = mDocumentProvider;
            mDocumentProvider = null;
            provider.postAndWait(new Runnable() {
                @Override
                public void run() {
                    provider.dispose();
                }
            });
        }
    }

    private synchronized DocumentProvider provider() {
        if (mDocumentProvider == null) {
            throw new IllegalStateException("Document has no reference (addRef)");
        }
        return mDocumentProvider;
    }

    /**
     * Runs the call on the provider's thread.
     */
    public <V> V postAndWait(UncheckedCallable<V> callable) {
        return provider().postAndWait(callable);
    }

    @Override
    public Object getRootElement() {
        final DocumentProvider provider = provider();
        return provider.postAndWait(new UncheckedCallable<Object>() {
            @Override
            public Object call() {
                return provider.getRootElement();
            }
        });
    }

    public NodeDescriptor getNodeDescriptor(Object element) {
        return provider().getNodeDescriptor(element);
    }

    @Override
    public ElementInfo getElementInfo(final Object element) {
        final DocumentProvider provider = provider();
        return provider.postAndWait(new UncheckedCallable<ElementInfo>() {
            @Override
            public ElementInfo call() {
                final List<Object> children = new ArrayList<>();
                NodeDescriptor descriptor = provider.getNodeDescriptor(element);
                if (descriptor != null) {
                    descriptor.getChildren(element, new Accumulator<Object>() {
                        @Override
                        public void store(Object child) {
                            children.add(child);
                        }
                    });
                }
                synchronized (Document.this) {
                    for (Object child : children) {
                        mParents.put(child, element);
                    }
                    return new ElementInfo(element, mParents.get(element), children);
                }
            }
        });
    }

    public synchronized int getNodeIdForElement(Object element) {
        int id = mObjectIdMapper.putObject(element);
        if (mFirstId < 0) {
            mFirstId = id;
        }
        return id;
    }

    public Object getElementForNodeId(int id) {
        return mObjectIdMapper.getObjectForId(id);
    }

    /**
     * The node id of the first element that was named, -1 before that.
     */
    public synchronized int getFirstId() {
        return mFirstId;
    }

    public void highlightElement(final Object element, final int color) {
        final DocumentProvider provider = provider();
        provider.postAndWait(new Runnable() {
            @Override
            public void run() {
                provider.highlightElement(element, color);
            }
        });
    }

    public void hideHighlight() {
        final DocumentProvider provider = provider();
        provider.postAndWait(new Runnable() {
            @Override
            public void run() {
                provider.hideHighlight();
            }
        });
    }
}
